/*
 * Updates a shared CipherState in place by running one long straight-line sequence of AND, OR, XOR
 * and AND-NOT steps over its fields, with no loops, branches, shifts or arithmetic. Because only
 * bitwise operators appear, every bit position of every field is computed independently of the
 * others, so each bit lane evaluates the same Boolean circuit on its own inputs. Many fields act
 * as scratch registers that are overwritten and read again, while others take a final XOR and
 * carry the result forward, so the statement order is part of the meaning. The constructor binds
 * the state object that transform later mutates.
 */
package unnamed;

/**
 * Applies a fixed sequence of bitwise mixing steps to the shared cipher state.
 * The byte array arguments are not read or written.
 */
final class RoundFunction implements BlockTransform {

    /**
     * Reference to the object transform reads and writes. It is stored as given, not copied, so
     * every update lands in the caller's CipherState and is visible to any other holder of that
     * same object.
     */
    private CipherState state;

    /**
     * Stores the reference without a null check; a null state only shows up when transform first
     * dereferences it, throwing NullPointerException at its first statement before any field
     * changes.
     */
    RoundFunction(CipherState state) {
        this.state = state;
    }

    /**
     * Runs the whole sequence once per call and returns nothing; src and dest play no part, so the
     * result exists only in the state's fields. Two calls do not equal one, because fields read by
     * the early steps are rewritten later. Calls on one state must not overlap in time, since each
     * statement depends on values the previous statements just stored.
     */
    @Override
    public final void transform(byte[] src, byte[] dest) {
        // Folds bq and then z into ce by XOR, so a bit of ce flips wherever exactly one of them is
        // set; for example ce=0b1010, bq=0b0110, z=0b0011 gives 0b1100 and then 0b1111.
        this.state.ce = this.state.bq ^ this.state.ce;
        this.state.ce = this.state.ce ^ this.state.z;
        this.state.bS = this.state.ce ^ this.state.bS;
        // Where z is 0 the AND clears the bit of br, and where z is 1 it keeps it; the narrowed
        // value is XORed with bU before bU is replaced on the next statement, which loses the old
        // bU.
        this.state.br = this.state.z & this.state.br;
        this.state.br = this.state.bU ^ this.state.br;
        // bU and ce stop holding their earlier values here and become scratch terms built from b,
        // ad and N; the ce accumulated above has already been folded into bS.
        this.state.bU = this.state.b ^ this.state.ad;
        this.state.ce = this.state.bU ^ this.state.N;
        // An OR followed by an XOR with one of its own operands is a masked difference: (N | bU) ^
        // bU equals N & ~bU. With N=0b1100 and bU=0b1010 the OR is 0b1110 and the XOR leaves
        // 0b0100.
        this.state.bq = this.state.N | this.state.bU;
        this.state.bq = this.state.bU ^ this.state.bq;
        this.state.av = this.state.bq ^ this.state.av;
        // N | bU is computed again instead of reused, because bq was already overwritten by the
        // XOR above; this second chain needs the plain OR.
        this.state.bq = this.state.N | this.state.bU;
        this.state.bq = this.state.bq & ~this.state.al;
        this.state.bq = this.state.bZ ^ this.state.bq;
        this.state.bP = this.state.bq ^ this.state.bP;
        // A fresh chain in bq starts from b & ~N and then alternately ORs and XORs in al, bI, V
        // and av; at each OR stage, a 1 in the OR operand forces that bit to 1 before the
        // following XOR.
        this.state.bq = this.state.b & ~this.state.N;
        this.state.bq = this.state.ad ^ this.state.bq;
        this.state.bq = this.state.al | this.state.bq;
        this.state.bq = this.state.bI ^ this.state.bq;
        this.state.bq = this.state.V | this.state.bq;
        this.state.bq = this.state.av ^ this.state.bq;
        // av can be reused here because its old value was consumed by the final XOR into bq just
        // above; it now holds a new chain built from b, r, z, bR and br.
        this.state.av = this.state.b ^ this.state.r;
        this.state.av = this.state.av & this.state.z;
        this.state.av = this.state.bR ^ this.state.av;
        this.state.av = this.state.al & ~this.state.av;
        this.state.av = this.state.br ^ this.state.av;
        // aV and then A take the chain result by XOR; the updated A is read at once to build aV
        // and av, so swapping these statements would feed the old A into both masks.
        this.state.aV = this.state.av ^ this.state.aV;
        this.state.A = this.state.aV ^ this.state.A;
        // A & ~Q and Q | A split bit positions: wherever the first is 1 the second is too, and
        // bits where Q is set appear only in the second. Example A=0b0110, Q=0b0011 gives 0b0100
        // and 0b0111.
        this.state.aV = this.state.A & ~this.state.Q;
        this.state.av = this.state.Q | this.state.A;
        // ad & b is a shared term for the bI, bF and aN chains below, so it must be computed
        // before them; bR keeps this value until it is replaced by ad & ~bR further down.
        this.state.bR = this.state.ad & this.state.b;
        this.state.bI = this.state.bR & this.state.al;
        this.state.bI = this.state.bL ^ this.state.bI;
        this.state.bI = this.state.bI & ~this.state.V;
        this.state.bF = this.state.bR ^ this.state.bF;
        this.state.as = this.state.bF ^ this.state.as;
        this.state.as = this.state.V | this.state.as;
        // bF is restarted after its old value was folded into as; this chain builds bR & ~N, mixes
        // in bU, al and ce, and ends in the XOR into aH.
        this.state.bF = this.state.bR & ~this.state.N;
        this.state.bF = this.state.bU ^ this.state.bF;
        this.state.bF = this.state.al | this.state.bF;
        this.state.bF = this.state.ce ^ this.state.bF;
        this.state.aH = this.state.bF ^ this.state.aH;
        // OR with F sets every bit where F is 1, regardless of the aH chain, before au is XORed
        // in; the result then reaches ag.
        this.state.aH = this.state.aH | this.state.F;
        this.state.aH = this.state.au ^ this.state.aH;
        // ag takes the aH chain by XOR, and the new ag masks Q and A in the next two statements,
        // so those masks always see the updated ag.
        this.state.ag = this.state.aH ^ this.state.ag;
        this.state.aH = this.state.Q & ~this.state.ag;
        this.state.au = this.state.A & ~this.state.ag;
        this.state.bF = this.state.N | this.state.bR;
        this.state.bF = this.state.aN ^ this.state.bF;
        // bR ^ (bR & ~N) simplifies to bR & N, because where N is 0 both XOR operands are equal
        // and cancel. With bR=0b1110 and N=0b0101 the masked term is 0b1010 and the XOR leaves
        // 0b0100.
        this.state.aN = this.state.bR & ~this.state.N;
        this.state.aN = this.state.bR ^ this.state.aN;
        this.state.bU = this.state.aN & ~this.state.al;
        this.state.bU = this.state.aL ^ this.state.bU;
        // bI merges the new bU chain with its earlier term, is widened by OR with F, and is then
        // folded into ai, which anchors the long block that follows.
        this.state.bI = this.state.bU ^ this.state.bI;
        this.state.bI = this.state.bI | this.state.F;
        this.state.bI = this.state.bq ^ this.state.bI;
        this.state.ai = this.state.bI ^ this.state.ai;
        // From here g, o and M are combined with ai in many forms (ai & ~M, M & ~ai, M | ai, M &
        // ai, M ^ ai); every form must come after the ai update above or the whole block reads a
        // stale ai.
        this.state.bI = this.state.g & this.state.ai;
        this.state.bq = this.state.g & ~this.state.ai;
        this.state.bq = this.state.bq & this.state.o;
        this.state.bq = this.state.ai ^ this.state.bq;
        this.state.bh = this.state.ai ^ this.state.bh;
        // aL and bU both receive g & (ai & ~M); the copies then diverge, aL waiting for an OR with
        // E further down while bU is mixed into cf and masked by o right away.
        this.state.bU = this.state.ai & ~this.state.M;
        this.state.aL = this.state.g & this.state.bU;
        this.state.bU = this.state.g & this.state.bU;
        this.state.bU = this.state.ai ^ this.state.bU;
        this.state.cf = this.state.bU ^ this.state.cf;
        this.state.bU = this.state.bU & ~this.state.o;
        this.state.bU = this.state.ai ^ this.state.bU;
        this.state.bL = this.state.M & ~this.state.ai;
        this.state.bZ = this.state.g & this.state.bL;
        this.state.bZ = this.state.bL ^ this.state.bZ;
        this.state.bZ = this.state.bZ & ~this.state.o;
        this.state.bL = this.state.g & this.state.bL;
        this.state.bL = this.state.o & ~this.state.bL;
        this.state.bL = this.state.bh ^ this.state.bL;
        // bh is reused for M | ai once its previous value has gone into bL. It stays the OR for
        // the next few readers and is then rewritten to M & ai.
        this.state.bh = this.state.M | this.state.ai;
        this.state.bc = this.state.g & ~this.state.bh;
        this.state.bI = this.state.bh ^ this.state.bI;
        this.state.bI = this.state.o & ~this.state.bI;
        this.state.bC = this.state.bh & ~this.state.ai;
        this.state.bC = this.state.g & ~this.state.bC;
        this.state.bC = this.state.bh ^ this.state.bC;
        // Rewriting bh to M & ai is valid only after every reader of the OR form has run; the AND
        // form then feeds aT, be, aO and bG, and is later masked by ~E.
        this.state.bh = this.state.M & this.state.ai;
        this.state.aT = this.state.bh ^ this.state.g;
        this.state.aT = this.state.o | this.state.aT;
        this.state.be = this.state.ai & ~this.state.bh;
        // With bh = M & ai, be = ai & ~bh reduces to ai & ~M; g & ~be goes into bg, ao captures bg
        // & o before bg is widened, and be itself is rewritten two statements later.
        this.state.bg = this.state.g & ~this.state.be;
        this.state.ao = this.state.bg & this.state.o;
        this.state.bg = this.state.o | this.state.bg;
        this.state.bg = this.state.cd ^ this.state.bg;
        this.state.be = this.state.g & ~this.state.be;
        this.state.be = this.state.bh ^ this.state.be;
        this.state.aT = this.state.be ^ this.state.aT;
        this.state.aO = this.state.bh ^ this.state.aO;
        this.state.aO = this.state.o & this.state.aO;
        this.state.aO = this.state.cd ^ this.state.aO;
        // cd is overwritten with M ^ ai only after bg and aO have consumed its old value; moving
        // this statement earlier would change both of them.
        this.state.cd = this.state.M ^ this.state.ai;
        this.state.bG = this.state.g & ~this.state.cd;
        this.state.bG = this.state.bh ^ this.state.bG;
        this.state.bI = this.state.bG ^ this.state.bI;
        this.state.cd = this.state.cd ^ this.state.g;
        this.state.ao = this.state.cd ^ this.state.ao;
        // A separate chain picks up aN and passes through V, bf, F and bP before its XOR into k.
        this.state.cb = this.state.aN ^ this.state.cb;
        this.state.cb = this.state.V | this.state.cb;
        this.state.cb = this.state.bf ^ this.state.cb;
        this.state.cb = this.state.cb & ~this.state.F;
        this.state.cb = this.state.bP ^ this.state.cb;
        this.state.k = this.state.cb ^ this.state.k;
        // ad & ~(ad & b) equals ad & ~b: where b is 1 the inner AND copies ad and the mask clears
        // it. Example ad=0b1100, b=0b1010 gives an inner 0b1000 and a result of 0b0100.
        this.state.bR = this.state.ad & ~this.state.bR;
        this.state.bR = this.state.N | this.state.bR;
        this.state.bR = this.state.bY ^ this.state.bR;
        this.state.bY = this.state.al & ~this.state.bR;
        this.state.bY = this.state.ce ^ this.state.bY;
        this.state.am = this.state.bY ^ this.state.am;
        this.state.bR = this.state.bR & ~this.state.al;
        this.state.bR = this.state.bF ^ this.state.bR;
        this.state.as = this.state.bR ^ this.state.as;
        this.state.as = this.state.as & ~this.state.F;
        this.state.as = this.state.am ^ this.state.as;
        // The XOR into i closes the as chain; the following statements store i & G and i & ~G in
        // several fields, which start equal but are modified differently further down.
        this.state.i = this.state.as ^ this.state.i;
        this.state.as = this.state.i & ~this.state.G;
        this.state.am = this.state.i & this.state.G;
        this.state.bR = this.state.am & ~this.state.y;
        this.state.bF = this.state.am & ~this.state.y;
        this.state.bY = this.state.i & this.state.G;
        // G ^ (i & ~G) equals G | i, because the masked term only has bits where G is 0, so the
        // XOR operands never overlap. With i=0b0110 and G=0b0011 the masked term is 0b0100 and the
        // result 0b0111.
        this.state.ce = this.state.i & ~this.state.G;
        this.state.ce = this.state.G ^ this.state.ce;
        this.state.cb = this.state.i & this.state.G;
        this.state.bP = this.state.i & ~this.state.G;
        // bf now holds j & ~b; it feeds bw here and is later XORed into ap, so it must stay
        // unchanged until that point.
        this.state.bf = this.state.j & ~this.state.b;
        this.state.bw = this.state.bf ^ this.state.bw;
        this.state.bw = this.state.bw & ~this.state.al;
        this.state.bw = this.state.br ^ this.state.bw;
        this.state.bV = this.state.bw ^ this.state.bV;
        // E takes the XOR of bV and the bw chain; most statements in the next stretch combine this
        // new E with a and ac.
        this.state.E = this.state.bV ^ this.state.E;
        this.state.aL = this.state.E | this.state.aL;
        this.state.aL = this.state.bq ^ this.state.aL;
        this.state.bC = this.state.E | this.state.bC;
        this.state.bC = this.state.be ^ this.state.bC;
        this.state.bZ = this.state.E | this.state.bZ;
        this.state.bZ = this.state.aT ^ this.state.bZ;
        this.state.bN = this.state.E ^ this.state.bN;
        // The statements that follow use the five two-input forms a | E, a & E, a & ~E, E & ~a and
        // a ^ E, most then intersected with ac. For a=0b1100 and E=0b1010 these are 0b1110,
        // 0b1000, 0b0100, 0b0010 and 0b0110.
        this.state.aT = this.state.a | this.state.E;
        // aT & ~E with aT = a | E equals a & ~E, since the OR's E bits are cleared again;
        // a=0b1100, E=0b1010 gives 0b0100.
        this.state.be = this.state.aT & ~this.state.E;
        this.state.bq = this.state.ac & ~this.state.be;
        this.state.bq = this.state.a ^ this.state.bq;
        this.state.bV = this.state.ac & ~this.state.aT;
        this.state.bV = this.state.aT ^ this.state.bV;
        this.state.bw = this.state.ac & ~this.state.aT;
        this.state.br = this.state.a & this.state.E;
        // aN, cd and bG all start as ac & br and are kept apart because each copy goes a different
        // way: aN is XORed with a, bG with E, and cd is left for a later mask by ak.
        this.state.aN = this.state.ac & this.state.br;
        this.state.aN = this.state.a ^ this.state.aN;
        this.state.cd = this.state.ac & this.state.br;
        this.state.bG = this.state.ac & this.state.br;
        this.state.bG = this.state.E ^ this.state.bG;
        this.state.aD = this.state.a & ~this.state.E;
        this.state.bw = this.state.aD ^ this.state.bw;
        // bp, aJ, aS, ch and aD all start from the same ac & aD product; aD itself takes that
        // product last, after every reader of the plain a & ~E value has run.
        this.state.bp = this.state.ac & this.state.aD;
        this.state.az = this.state.aD ^ this.state.ac;
        this.state.aJ = this.state.ac & this.state.aD;
        this.state.aJ = this.state.E ^ this.state.aJ;
        this.state.aS = this.state.ac & this.state.aD;
        this.state.ch = this.state.ac & this.state.aD;
        this.state.ch = this.state.br ^ this.state.ch;
        this.state.aD = this.state.ac & this.state.aD;
        // bh, still M & ai from the ai block, is masked by ~E and XORed with bc; the w mask
        // further down reads this combined value.
        this.state.bh = this.state.bh & ~this.state.E;
        this.state.bh = this.state.bc ^ this.state.bh;
        this.state.bc = this.state.ac & this.state.E;
        this.state.bc = this.state.br ^ this.state.bc;
        this.state.ci = this.state.E & ~this.state.a;
        this.state.bp = this.state.ci ^ this.state.bp;
        this.state.ci = this.state.ac & this.state.ci;
        // OR with E forces those bits of bI to 1 before the XOR with bL, so where E is set the
        // result is the complement of bL.
        this.state.bI = this.state.E | this.state.bI;
        this.state.bI = this.state.bL ^ this.state.bI;
        this.state.bL = this.state.ac & this.state.E;
        this.state.bL = this.state.a ^ this.state.bL;
        this.state.cf = this.state.cf & ~this.state.E;
        this.state.cf = this.state.aO ^ this.state.cf;
        this.state.bg = this.state.bg & ~this.state.E;
        this.state.bg = this.state.ao ^ this.state.bg;
        // ao moves from its earlier value, already consumed into bg, to a ^ E; aO, ci and aS read
        // it before it is reassigned to a ^ (ac & ~(a ^ E)).
        this.state.ao = this.state.a ^ this.state.E;
        this.state.aO = this.state.ac & ~this.state.ao;
        this.state.ci = this.state.ao ^ this.state.ci;
        this.state.aS = this.state.ao ^ this.state.aS;
        this.state.ao = this.state.ac & ~this.state.ao;
        this.state.ao = this.state.a ^ this.state.ao;
        this.state.bU = this.state.bU & ~this.state.E;
        this.state.bU = this.state.aF ^ this.state.bU;
        // ap collects the j & ~b term and passes it on to bs and aR; after the H mask and the XOR
        // with n, the result goes into O, which then drives four masks with y.
        this.state.ap = this.state.bf ^ this.state.ap;
        this.state.bs = this.state.ap ^ this.state.bs;
        this.state.aR = this.state.bs ^ this.state.aR;
        this.state.aR = this.state.H & ~this.state.aR;
        this.state.aR = this.state.n ^ this.state.aR;
        this.state.O = this.state.aR ^ this.state.O;
        // aR and n both get y & ~O, and bs and ap both get O | y; the pairs start equal and are
        // rewritten separately once c is updated further down.
        this.state.aR = this.state.y & ~this.state.O;
        this.state.n = this.state.y & ~this.state.O;
        this.state.bs = this.state.O | this.state.y;
        this.state.ap = this.state.O | this.state.y;
        // (r | b) ^ b equals r & ~b, because wherever b is 1 the OR is also 1 and the XOR clears
        // it. Example r=0b0110, b=0b0011 gives OR 0b0111 and result 0b0100.
        this.state.bf = this.state.r | this.state.b;
        this.state.bf = this.state.b ^ this.state.bf;
        this.state.bf = this.state.bf & this.state.z;
        this.state.bf = this.state.ca ^ this.state.bf;
        this.state.aM = this.state.bf ^ this.state.aM;
        this.state.aM = this.state.H & ~this.state.aM;
        this.state.aM = this.state.bS ^ this.state.aM;
        this.state.m = this.state.aM ^ this.state.m;
        // The ba, aC and ae chain ends in L, which then masks a long run of fields; every one of
        // those masks must follow this update.
        this.state.ba = this.state.ba & ~this.state.c;
        this.state.ba = this.state.bJ ^ this.state.ba;
        this.state.aC = this.state.ba ^ this.state.aC;
        this.state.aC = this.state.ae | this.state.aC;
        this.state.aC = this.state.bu ^ this.state.aC;
        this.state.L = this.state.aC ^ this.state.L;
        // Each field in this run is ANDed with L (or ~L) and XORed with a partner, which selects
        // per bit: where the mask is 0 the partner passes through unchanged, where it is 1 the
        // partner is flipped by the field's bit.
        this.state.aq = this.state.L & this.state.aq;
        this.state.aq = this.state.s ^ this.state.aq;
        this.state.aq = this.state.aq | this.state.aj;
        // s is overwritten here; its old value was read into aq on the previous line, so that read
        // must stay ahead of this statement.
        this.state.s = this.state.L & this.state.ax;
        this.state.s = this.state.an ^ this.state.s;
        this.state.s = this.state.bA | this.state.s;
        this.state.bK = this.state.L & this.state.bK;
        this.state.bK = this.state.aQ ^ this.state.bK;
        this.state.aA = this.state.L & ~this.state.aA;
        this.state.aA = this.state.by ^ this.state.aA;
        this.state.aw = this.state.L & this.state.aw;
        this.state.aw = this.state.ay ^ this.state.aw;
        this.state.aw = this.state.aw | this.state.aj;
        this.state.ay = this.state.L & ~this.state.bo;
        this.state.ay = this.state.aB ^ this.state.ay;
        this.state.s = this.state.ay ^ this.state.s;
        this.state.ax = this.state.L & this.state.ax;
        this.state.ax = this.state.bO ^ this.state.ax;
        this.state.ax = this.state.bA | this.state.ax;
        this.state.bv = this.state.L & this.state.bv;
        this.state.bv = this.state.at ^ this.state.bv;
        this.state.bv = this.state.bv & ~this.state.aj;
        this.state.aG = this.state.L & ~this.state.aG;
        this.state.aG = this.state.ar ^ this.state.aG;
        this.state.aq = this.state.aG ^ this.state.aq;
        // q takes the aq chain by XOR; from here G, i and q together drive the next block, with y
        // and a applied near the end of most chains.
        this.state.q = this.state.aq ^ this.state.q;
        this.state.aq = this.state.G & this.state.q;
        this.state.cb = this.state.aq ^ this.state.cb;
        this.state.cb = this.state.y | this.state.cb;
        this.state.aG = this.state.G & ~this.state.aq;
        this.state.aG = this.state.i & ~this.state.aG;
        this.state.aG = this.state.aq ^ this.state.aG;
        this.state.ar = this.state.i & this.state.aq;
        this.state.at = this.state.i & this.state.q;
        // at & ~y keeps the i & q bits only where y is clear, while at | y two statements later
        // sets every y bit; both come from the same product.
        this.state.bO = this.state.at & ~this.state.y;
        this.state.bO = this.state.ce ^ this.state.bO;
        this.state.at = this.state.y | this.state.at;
        this.state.ay = this.state.G & ~this.state.q;
        this.state.ay = this.state.ay ^ this.state.i;
        this.state.bF = this.state.ay ^ this.state.bF;
        this.state.bF = this.state.bF & ~this.state.a;
        // aB = q & ~G and by = i & aB are set only where q is 1 and G is 0; by is then carried
        // through aq, y and aG to its final form.
        this.state.aB = this.state.q & ~this.state.G;
        this.state.by = this.state.i & this.state.aB;
        this.state.by = this.state.aq ^ this.state.by;
        this.state.by = this.state.y | this.state.by;
        this.state.by = this.state.aG ^ this.state.by;
        this.state.bY = this.state.aB ^ this.state.bY;
        this.state.aG = this.state.bY & ~this.state.y;
        this.state.aG = this.state.as ^ this.state.aG;
        this.state.aG = this.state.aG & ~this.state.a;
        this.state.aG = this.state.bO ^ this.state.aG;
        this.state.bY = this.state.y & ~this.state.bY;
        this.state.bY = this.state.as ^ this.state.bY;
        this.state.bY = this.state.a | this.state.bY;
        this.state.bO = this.state.aB & ~this.state.a;
        this.state.aB = this.state.aB | this.state.y;
        // aq is reused for q | G only after cb, aG, ar and by have consumed its earlier G & q
        // value.
        this.state.aq = this.state.q | this.state.G;
        this.state.aQ = this.state.aq ^ this.state.i;
        this.state.cb = this.state.aQ ^ this.state.cb;
        // (q | G) & ~G reduces to q & ~G, the same set aB started from; aQ keeps it separately
        // because aB has already been widened by y.
        this.state.aQ = this.state.aq & ~this.state.G;
        this.state.bP = this.state.aQ ^ this.state.bP;
        this.state.an = this.state.bP | this.state.y;
        this.state.an = this.state.am ^ this.state.an;
        this.state.an = this.state.an & ~this.state.a;
        this.state.bP = this.state.bP | this.state.y;
        this.state.bP = this.state.ay ^ this.state.bP;
        this.state.bY = this.state.bP ^ this.state.bY;
        this.state.bP = this.state.i & ~this.state.aq;
        this.state.bP = this.state.aq ^ this.state.bP;
        this.state.bP = this.state.y & ~this.state.bP;
        this.state.bP = this.state.ce ^ this.state.bP;
        this.state.bO = this.state.bP ^ this.state.bO;
        // bP switches to q ^ G after bY and bO have consumed its previous value; the XOR form then
        // feeds ce, at, bR and ar.
        this.state.bP = this.state.q ^ this.state.G;
        this.state.ce = this.state.i & this.state.bP;
        this.state.ce = this.state.aQ ^ this.state.ce;
        this.state.aB = this.state.ce ^ this.state.aB;
        this.state.aB = this.state.aB & ~this.state.a;
        this.state.aB = this.state.by ^ this.state.aB;
        this.state.at = this.state.bP ^ this.state.at;
        this.state.bF = this.state.at ^ this.state.bF;
        this.state.bR = this.state.bP ^ this.state.bR;
        this.state.bR = this.state.a | this.state.bR;
        this.state.bR = this.state.cb ^ this.state.bR;
        this.state.ar = this.state.bP ^ this.state.ar;
        this.state.ar = this.state.y & this.state.ar;
        this.state.ar = this.state.as ^ this.state.ar;
        this.state.an = this.state.ar ^ this.state.an;
        // Another L-selected run starts (bl, bo, bd, bn); bo is widened with bA and later merged
        // with the bn chain, which is masked by ah and folded into ak.
        this.state.bl = this.state.L & this.state.bl;
        this.state.bl = this.state.bB ^ this.state.bl;
        this.state.ax = this.state.bl ^ this.state.ax;
        this.state.bo = this.state.L & ~this.state.bo;
        this.state.bo = this.state.bD ^ this.state.bo;
        this.state.bo = this.state.bo | this.state.bA;
        this.state.bd = this.state.L & ~this.state.bd;
        this.state.bd = this.state.bk ^ this.state.bd;
        this.state.bd = this.state.bd & ~this.state.aj;
        this.state.bd = this.state.aA ^ this.state.bd;
        // w takes the bd chain, and four selections keyed on w then finish the updates of D, H, Z
        // and ad, each being a w mask followed by an XOR with another field.
        this.state.w = this.state.bd ^ this.state.w;
        // Where w is 0 the masked term is 0 and bg passes unchanged; where w is 1, bg flips
        // wherever bh is 0. Example w=0b1100, bh=0b0101, bg=0b0011 gives 0b1000 masked and 0b1011
        // after the XOR.
        this.state.bh = this.state.w & ~this.state.bh;
        this.state.bh = this.state.bg ^ this.state.bh;
        this.state.D = this.state.bh ^ this.state.D;
        this.state.aL = this.state.aL & this.state.w;
        this.state.aL = this.state.bU ^ this.state.aL;
        this.state.H = this.state.aL ^ this.state.H;
        this.state.bC = this.state.w & ~this.state.bC;
        this.state.bC = this.state.bI ^ this.state.bC;
        this.state.Z = this.state.bC ^ this.state.Z;
        this.state.cf = this.state.w & ~this.state.cf;
        this.state.cf = this.state.bZ ^ this.state.cf;
        this.state.ad = this.state.cf ^ this.state.ad;
        this.state.bn = this.state.L & ~this.state.bn;
        this.state.bn = this.state.bM ^ this.state.bn;
        this.state.bo = this.state.bn ^ this.state.bo;
        // ah & bo selects per bit whether bo flips ax; ak then takes the result and anchors the
        // block that follows.
        this.state.bn = this.state.ah & this.state.bo;
        this.state.bn = this.state.ax ^ this.state.bn;
        // Most statements below mask a field with ak or ~ak and then mostly with M and U, so all
        // of them must follow this XOR.
        this.state.ak = this.state.bn ^ this.state.ak;
        this.state.bn = this.state.ch & ~this.state.ak;
        this.state.bn = this.state.ao ^ this.state.bn;
        this.state.bn = this.state.M & ~this.state.bn;
        this.state.ao = this.state.bq & ~this.state.ak;
        this.state.ao = this.state.bG ^ this.state.ao;
        this.state.aT = this.state.aT & ~this.state.ak;
        this.state.aT = this.state.aN ^ this.state.aT;
        this.state.aT = this.state.M & ~this.state.aT;
        this.state.aJ = this.state.aJ & ~this.state.ak;
        this.state.aJ = this.state.bq ^ this.state.aJ;
        this.state.aN = this.state.ak & ~this.state.bp;
        this.state.aN = this.state.br ^ this.state.aN;
        this.state.bV = this.state.bV & ~this.state.ak;
        this.state.bV = this.state.E ^ this.state.bV;
        this.state.aT = this.state.bV ^ this.state.aT;
        this.state.aT = this.state.U | this.state.aT;
        this.state.bV = this.state.bq & ~this.state.ak;
        this.state.bV = this.state.ch ^ this.state.bV;
        this.state.bV = this.state.M & this.state.bV;
        this.state.bL = this.state.ak | this.state.bL;
        this.state.bL = this.state.az ^ this.state.bL;
        this.state.bV = this.state.bL ^ this.state.bV;
        this.state.aT = this.state.bV ^ this.state.aT;
        // l takes the combined aT and bV chains; the new l is read later in the d and J block,
        // where bv and ch are intersected with it.
        this.state.l = this.state.aT ^ this.state.l;
        this.state.an = this.state.an & ~this.state.ak;
        this.state.an = this.state.bY ^ this.state.an;
        // F is updated from the an chain, and F and ad are combined at once into OR, AND, AND-NOT
        // both ways and XOR for the N block further down.
        this.state.F = this.state.an ^ this.state.F;
        this.state.an = this.state.F | this.state.ad;
        // (F | ad) & ~ad equals F & ~ad, the same value az gets a few statements later; the two
        // copies are rewritten differently once N is known.
        this.state.aT = this.state.an & ~this.state.ad;
        this.state.bV = this.state.ad & this.state.F;
        // ad & ~(ad & F) equals ad & ~F, the same set bM receives; ad=0b1100, F=0b1010 gives
        // 0b0100 for both.
        this.state.bL = this.state.ad & ~this.state.bV;
        this.state.az = this.state.F & ~this.state.ad;
        this.state.bG = this.state.F ^ this.state.ad;
        this.state.bM = this.state.ad & ~this.state.F;
        this.state.aS = this.state.aS & ~this.state.ak;
        this.state.aS = this.state.be ^ this.state.aS;
        this.state.be = this.state.ak | this.state.ci;
        this.state.be = this.state.bw ^ this.state.be;
        this.state.be = this.state.M & ~this.state.be;
        this.state.be = this.state.aJ ^ this.state.be;
        this.state.aG = this.state.ak | this.state.aG;
        this.state.aG = this.state.bF ^ this.state.aG;
        this.state.aG = this.state.aG ^ this.state.bA;
        this.state.bF = this.state.ak & ~this.state.a;
        this.state.bF = this.state.ch ^ this.state.bF;
        this.state.bF = this.state.M & this.state.bF;
        this.state.bF = this.state.aN ^ this.state.bF;
        this.state.bF = this.state.U | this.state.bF;
        this.state.bF = this.state.be ^ this.state.bF;
        // j takes the bF chain; bF is free again afterwards and is restarted from a K product once
        // aa is updated.
        this.state.j = this.state.bF ^ this.state.j;
        this.state.cd = this.state.cd & ~this.state.ak;
        this.state.cd = this.state.aD ^ this.state.cd;
        this.state.cd = this.state.M & ~this.state.cd;
        this.state.cd = this.state.ao ^ this.state.cd;
        this.state.bc = this.state.ak | this.state.bc;
        this.state.bc = this.state.bp ^ this.state.bc;
        this.state.bn = this.state.bc ^ this.state.bn;
        this.state.aB = this.state.ak & ~this.state.aB;
        this.state.aB = this.state.bY ^ this.state.aB;
        // B is updated from the aB chain and aB is immediately reused for a different a and ak
        // product; B is later the final mask in the R block.
        this.state.B = this.state.aB ^ this.state.B;
        this.state.aB = this.state.a & ~this.state.ak;
        this.state.aB = this.state.bN ^ this.state.aB;
        this.state.aB = this.state.M & ~this.state.aB;
        this.state.bO = this.state.bO & ~this.state.ak;
        this.state.bO = this.state.bR ^ this.state.bO;
        // P is updated and paired with H: five fields start as H & P and two as H & ~P. bc = P ^
        // (H & ~P) reduces to P | H, e.g. P=0b0011, H=0b0110 gives 0b0100 and then 0b0111.
        this.state.P = this.state.bO ^ this.state.P;
        this.state.bO = this.state.H & this.state.P;
        this.state.bR = this.state.H & this.state.P;
        this.state.bN = this.state.H & ~this.state.P;
        this.state.bY = this.state.H & this.state.P;
        this.state.bc = this.state.H & ~this.state.P;
        this.state.bc = this.state.P ^ this.state.bc;
        this.state.bp = this.state.H & this.state.P;
        this.state.ao = this.state.H & this.state.P;
        this.state.bq = this.state.ak | this.state.bq;
        this.state.bq = this.state.aO ^ this.state.bq;
        this.state.aB = this.state.bq ^ this.state.aB;
        this.state.aB = this.state.aB & ~this.state.U;
        this.state.aB = this.state.cd ^ this.state.aB;
        // aj takes the aB chain, and aB then becomes aj ^ F; aj is combined with N in several
        // forms later in the N block.
        this.state.aj = this.state.aB ^ this.state.aj;
        this.state.aB = this.state.aj ^ this.state.F;
        this.state.br = this.state.ak | this.state.br;
        this.state.br = this.state.ci ^ this.state.br;
        this.state.br = this.state.M & ~this.state.br;
        this.state.br = this.state.aS ^ this.state.br;
        this.state.br = this.state.U | this.state.br;
        this.state.br = this.state.bn ^ this.state.br;
        // br ends with an XOR against ah and then serves as a mask throughout the R block, ANDed
        // with many R-derived terms.
        this.state.br = this.state.br ^ this.state.ah;
        this.state.bo = this.state.bo | this.state.ah;
        this.state.bo = this.state.ax ^ this.state.bo;
        // aa takes the bo chain; the following stretch builds the two-input forms of aa with C and
        // K, then masks with S, g and finally ai.
        this.state.aa = this.state.bo ^ this.state.aa;
        this.state.bo = this.state.C | this.state.aa;
        this.state.bo = this.state.K & ~this.state.bo;
        this.state.bo = this.state.aa ^ this.state.bo;
        // ax = aa & ~C, and aa & ~ax then reduces to aa & C, because removing the bits where C is
        // clear leaves only those where C is set. Example aa=0b1110, C=0b0101 gives ax=0b1010 and
        // bn=0b0100.
        this.state.ax = this.state.aa & ~this.state.C;
        this.state.bn = this.state.aa & ~this.state.ax;
        this.state.aS = this.state.S | this.state.bn;
        this.state.ci = this.state.K & this.state.ax;
        this.state.ci = this.state.ax ^ this.state.ci;
        this.state.bW = this.state.ax ^ this.state.bW;
        this.state.bW = this.state.bW & ~this.state.S;
        this.state.bW = this.state.bt ^ this.state.bW;
        this.state.bW = this.state.g & this.state.bW;
        this.state.cd = this.state.K & this.state.ax;
        this.state.bz = this.state.ax ^ this.state.bz;
        this.state.bW = this.state.bz ^ this.state.bW;
        this.state.bW = this.state.bW & ~this.state.ai;
        this.state.bz = this.state.K & ~this.state.aa;
        this.state.aY = this.state.aa ^ this.state.aY;
        this.state.aY = this.state.aY & ~this.state.S;
        this.state.aY = this.state.aa ^ this.state.aY;
        this.state.aY = this.state.g & this.state.aY;
        this.state.aY = this.state.bo ^ this.state.aY;
        this.state.aY = this.state.ai | this.state.aY;
        this.state.bo = this.state.aa & ~this.state.S;
        this.state.bo = this.state.ci ^ this.state.bo;
        this.state.bo = this.state.g & this.state.bo;
        this.state.bo = this.state.bi ^ this.state.bo;
        this.state.bo = this.state.ai | this.state.bo;
        // bi is reused after its earlier value went into bo; the new C & ~aa term feeds bq, cd and
        // aO before bi itself is narrowed by K, C, S and g.
        this.state.bi = this.state.C & ~this.state.aa;
        this.state.bq = this.state.K & ~this.state.bi;
        this.state.bq = this.state.aa ^ this.state.bq;
        this.state.bq = this.state.S | this.state.bq;
        this.state.bq = this.state.cd ^ this.state.bq;
        this.state.bq = this.state.g & this.state.bq;
        this.state.cd = this.state.K & ~this.state.bi;
        this.state.cd = this.state.cd & ~this.state.S;
        this.state.aO = this.state.bi & ~this.state.S;
        this.state.bi = this.state.K & this.state.bi;
        this.state.bi = this.state.C ^ this.state.bi;
        this.state.bi = this.state.bi & this.state.S;
        this.state.bi = this.state.g & ~this.state.bi;
        this.state.aD = this.state.C & this.state.aa;
        this.state.bF = this.state.K & this.state.aD;
        this.state.bF = this.state.aa ^ this.state.bF;
        this.state.bF = this.state.bF & ~this.state.S;
        this.state.bF = this.state.ci ^ this.state.bF;
        this.state.bF = this.state.g & ~this.state.bF;
        // aD is rewritten only after bF has consumed its C & aa value, so the bF chain must stay
        // ahead of this statement.
        this.state.aD = this.state.aD ^ this.state.K;
        this.state.aD = this.state.aD & this.state.S;
        this.state.aD = this.state.bt ^ this.state.aD;
        this.state.aD = this.state.g & this.state.aD;
        // bt becomes C ^ aa, aS = bt ^ K and ci = aS ^ S, so a bit of ci is set exactly when an
        // odd number of C, aa, K and S are set there.
        this.state.bt = this.state.C ^ this.state.aa;
        this.state.ci = this.state.K & ~this.state.bt;
        this.state.ci = this.state.bn ^ this.state.ci;
        this.state.aS = this.state.ci ^ this.state.aS;
        this.state.aD = this.state.aS ^ this.state.aD;
        this.state.aS = this.state.bt ^ this.state.K;
        this.state.ci = this.state.aS ^ this.state.S;
        this.state.bi = this.state.ci ^ this.state.bi;
        this.state.aY = this.state.bi ^ this.state.aY;
        // d takes the combined aY and bi chains; bc and aY are masked by the new d at once, and d
        // is read again in the J block below.
        this.state.d = this.state.aY ^ this.state.d;
        this.state.bc = this.state.bc & ~this.state.d;
        this.state.aY = this.state.d & this.state.H;
        this.state.bz = this.state.bt ^ this.state.bz;
        this.state.cd = this.state.bz ^ this.state.cd;
        this.state.bF = this.state.cd ^ this.state.bF;
        this.state.bo = this.state.bF ^ this.state.bo;
        // f is updated and paired with Z. (f | Z) & ~Z equals f & ~Z, the same set bz gets, and Z
        // & ~(Z & f) equals Z & ~f.
        this.state.f = this.state.bo ^ this.state.f;
        this.state.bo = this.state.f ^ this.state.Z;
        this.state.bF = this.state.f | this.state.Z;
        this.state.cd = this.state.bF & ~this.state.Z;
        this.state.bz = this.state.f & ~this.state.Z;
        this.state.bi = this.state.Z & this.state.f;
        this.state.ci = this.state.Z & ~this.state.bi;
        this.state.bn = this.state.K & this.state.bt;
        this.state.bn = this.state.ax ^ this.state.bn;
        this.state.aO = this.state.bn ^ this.state.aO;
        this.state.bn = this.state.g & this.state.aO;
        this.state.bn = this.state.aO ^ this.state.bn;
        this.state.bn = this.state.ai | this.state.bn;
        this.state.bn = this.state.aD ^ this.state.bn;
        // x is updated from the bn chain; aB, still aj ^ F, is masked by ~x at once, and x is read
        // again as an OR operand in the N block.
        this.state.x = this.state.bn ^ this.state.x;
        this.state.aB = this.state.aB & ~this.state.x;
        this.state.bn = this.state.K & ~this.state.bt;
        this.state.bn = this.state.bt ^ this.state.bn;
        this.state.bn = this.state.S | this.state.bn;
        this.state.bn = this.state.aS ^ this.state.bn;
        this.state.bq = this.state.bn ^ this.state.bq;
        this.state.bW = this.state.bq ^ this.state.bW;
        // r takes the bq and bW chains; r was read at the very start of this method, so a
        // following call sees this new value there.
        this.state.r = this.state.bW ^ this.state.r;
        this.state.bx = this.state.L & ~this.state.bx;
        this.state.bx = this.state.aE ^ this.state.bx;
        this.state.bv = this.state.bx ^ this.state.bv;
        // e is updated from the bx and bv chains, and most statements until the c update combine e
        // with A, Q, ag or m.
        this.state.e = this.state.bv ^ this.state.e;
        this.state.bT = this.state.e | this.state.bT;
        this.state.bT = this.state.bX ^ this.state.bT;
        this.state.bT = this.state.m & ~this.state.bT;
        // bX = A & e and bv = e & ~bX reduce to e & ~A. Example A=0b0110, e=0b1100 gives bX=0b0100
        // and bv=0b1000.
        this.state.bX = this.state.A & this.state.e;
        this.state.bv = this.state.e & ~this.state.bX;
        this.state.bx = this.state.Q | this.state.bv;
        this.state.bx = this.state.bX ^ this.state.bx;
        this.state.aE = this.state.ag | this.state.bx;
        this.state.bW = this.state.ag | this.state.bv;
        this.state.av = this.state.bv ^ this.state.av;
        this.state.bv = this.state.bv ^ this.state.Q;
        this.state.bq = this.state.Q | this.state.bX;
        this.state.bq = this.state.e ^ this.state.bq;
        this.state.aV = this.state.bX ^ this.state.aV;
        this.state.aV = this.state.ag | this.state.aV;
        this.state.aV = this.state.bq ^ this.state.aV;
        // (Q | bX) ^ bX equals Q & ~bX; the OR is computed again because the previous bq was
        // already replaced and consumed by aV.
        this.state.bq = this.state.Q | this.state.bX;
        this.state.bq = this.state.bX ^ this.state.bq;
        this.state.bq = this.state.ag | this.state.bq;
        this.state.bn = this.state.Q | this.state.bX;
        this.state.aS = this.state.aX & this.state.e;
        this.state.aS = this.state.cc ^ this.state.aS;
        this.state.aS = this.state.m & ~this.state.aS;
        this.state.bt = this.state.e & ~this.state.Q;
        this.state.aD = this.state.ag | this.state.bt;
        this.state.aD = this.state.bv ^ this.state.aD;
        // aX was read for aS above before this rewrite; reversing the two would change aS.
        this.state.aX = this.state.aX & ~this.state.e;
        this.state.aX = this.state.bH ^ this.state.aX;
        this.state.bT = this.state.aX ^ this.state.bT;
        this.state.cc = this.state.e | this.state.cc;
        this.state.cc = this.state.bm ^ this.state.cc;
        this.state.bm = this.state.A & ~this.state.e;
        this.state.aZ = this.state.e | this.state.aZ;
        this.state.aZ = this.state.bQ ^ this.state.aZ;
        this.state.aS = this.state.aZ ^ this.state.aS;
        this.state.bE = this.state.bE & this.state.e;
        this.state.bE = this.state.bH ^ this.state.bE;
        // bH becomes A ^ e only after bE has consumed its old value on the previous line.
        this.state.bH = this.state.A ^ this.state.e;
        this.state.bn = this.state.bH ^ this.state.bn;
        this.state.bn = this.state.bn & ~this.state.ag;
        this.state.aZ = this.state.bH & ~this.state.Q;
        this.state.aX = this.state.Q | this.state.bH;
        this.state.aX = this.state.bm ^ this.state.aX;
        this.state.au = this.state.aX ^ this.state.au;
        this.state.aX = this.state.bH & ~this.state.Q;
        this.state.aX = this.state.A ^ this.state.aX;
        this.state.aU = this.state.aU & ~this.state.e;
        this.state.aU = this.state.bQ ^ this.state.aU;
        this.state.aU = this.state.m & this.state.aU;
        this.state.aU = this.state.cc ^ this.state.aU;
        this.state.cc = this.state.ag & ~this.state.aU;
        this.state.cc = this.state.bT ^ this.state.cc;
        this.state.al = this.state.cc ^ this.state.al;
        this.state.aU = this.state.aU & ~this.state.ag;
        this.state.aU = this.state.bT ^ this.state.aU;
        // ab is updated and paired with D; (ab | D) ^ D reduces to ab & ~D, e.g. ab=0b1100,
        // D=0b1010 gives 0b0100, while aU and bT keep the plain OR.
        this.state.ab = this.state.aU ^ this.state.ab;
        this.state.aU = this.state.ab | this.state.D;
        this.state.bT = this.state.ab | this.state.D;
        this.state.cc = this.state.ab | this.state.D;
        this.state.cc = this.state.D ^ this.state.cc;
        this.state.bQ = this.state.D ^ this.state.ab;
        this.state.aW = this.state.aW & ~this.state.e;
        this.state.aW = this.state.cg ^ this.state.aW;
        this.state.aW = this.state.m & this.state.aW;
        this.state.aW = this.state.bE ^ this.state.aW;
        this.state.bE = this.state.ag | this.state.aW;
        this.state.bE = this.state.aS ^ this.state.bE;
        // J takes the aW and aS chains; J and d are then combined in every form, several
        // intersected with l from the ak block.
        this.state.J = this.state.bE ^ this.state.J;
        // d & ~(d & ~J) reduces to d & J, the same set bm gets next; with d=0b1100 and J=0b1010, d
        // & ~J is 0b0100 and both results are 0b1000.
        this.state.bE = this.state.d & ~this.state.J;
        this.state.cg = this.state.d & ~this.state.bE;
        this.state.bm = this.state.J & this.state.d;
        this.state.bv = this.state.J & ~this.state.d;
        this.state.aO = this.state.d | this.state.bv;
        this.state.ax = this.state.bv & this.state.l;
        this.state.be = this.state.bv & this.state.l;
        this.state.aN = this.state.J ^ this.state.d;
        this.state.ch = this.state.J | this.state.d;
        this.state.aJ = this.state.l & ~this.state.ch;
        this.state.bw = this.state.l & ~this.state.ch;
        this.state.cf = this.state.ch & this.state.l;
        // aW is finished with ag and folded into X; only then is it reused for e & ~Q and the
        // variants that follow.
        this.state.aW = this.state.aW & this.state.ag;
        this.state.aW = this.state.aS ^ this.state.aW;
        this.state.X = this.state.aW ^ this.state.X;
        this.state.aW = this.state.e & ~this.state.Q;
        this.state.aW = this.state.bH ^ this.state.aW;
        this.state.bq = this.state.aW ^ this.state.bq;
        // With aW = e & ~A, aS takes the bits where Q is clear, while bZ = aW ^ (aW & ~Q) reduces
        // to aW & Q and keeps those where Q is set.
        this.state.aW = this.state.e & ~this.state.A;
        this.state.aS = this.state.aW & ~this.state.Q;
        this.state.aS = this.state.bX ^ this.state.aS;
        this.state.bZ = this.state.aW & ~this.state.Q;
        this.state.bZ = this.state.aW ^ this.state.bZ;
        this.state.bn = this.state.bZ ^ this.state.bn;
        this.state.aW = this.state.aW & ~this.state.Q;
        this.state.aW = this.state.bH ^ this.state.aW;
        this.state.aE = this.state.aW ^ this.state.aE;
        this.state.aW = this.state.e & ~this.state.Q;
        this.state.aW = this.state.bX ^ this.state.aW;
        this.state.aW = this.state.aW & ~this.state.ag;
        this.state.bX = this.state.e | this.state.A;
        this.state.aW = this.state.bX ^ this.state.aW;
        // Here bX = e | A; bX ^ (bX & ~Q) reduces to bX & Q, and (Q | bX) ^ bX reduces to Q & ~bX.
        // With bX=0b0110 and Q=0b0011 these give 0b0010 and 0b0001.
        this.state.bH = this.state.bX & ~this.state.Q;
        this.state.bH = this.state.bX ^ this.state.bH;
        this.state.bH = this.state.ag & this.state.bH;
        this.state.bH = this.state.bt ^ this.state.bH;
        this.state.bt = this.state.Q | this.state.bX;
        this.state.bt = this.state.bX ^ this.state.bt;
        this.state.bZ = this.state.ag | this.state.bt;
        this.state.bZ = this.state.bx ^ this.state.bZ;
        this.state.bW = this.state.bt ^ this.state.bW;
        this.state.bx = this.state.bt & this.state.ag;
        this.state.bC = this.state.bX & ~this.state.e;
        this.state.aH = this.state.bC ^ this.state.aH;
        this.state.bx = this.state.bC ^ this.state.bx;
        this.state.bC = this.state.ag | this.state.bC;
        this.state.bC = this.state.bt ^ this.state.bC;
        this.state.aZ = this.state.bX ^ this.state.aZ;
        this.state.aZ = this.state.ag | this.state.aZ;
        this.state.aZ = this.state.av ^ this.state.aZ;
        // aP is selected by L like the earlier run and reaches c through aw; c then pairs with A,
        // O, y, k and G in the block that follows.
        this.state.aP = this.state.L & ~this.state.aP;
        this.state.aP = this.state.aK ^ this.state.aP;
        this.state.aw = this.state.aP ^ this.state.aw;
        this.state.c = this.state.aw ^ this.state.c;
        // c ^ (A & ~c) reduces to c | A, since the masked term only has bits where c is 0. Example
        // A=0b0110, c=0b0011 gives 0b0100 and then 0b0111.
        this.state.aw = this.state.A & ~this.state.c;
        this.state.aw = this.state.c ^ this.state.aw;
        this.state.aP = this.state.c & ~this.state.O;
        this.state.aK = this.state.c ^ this.state.O;
        // Many forms of c with y and O are built here and then masked or widened with G; a product
        // is often stored in two fields because each copy ends up with a different partner.
        this.state.av = this.state.c & ~this.state.y;
        this.state.bX = this.state.av & ~this.state.O;
        this.state.bs = this.state.av ^ this.state.bs;
        this.state.bs = this.state.G & ~this.state.bs;
        this.state.av = this.state.c & ~this.state.k;
        this.state.bt = this.state.O | this.state.c;
        this.state.bI = this.state.y & this.state.c;
        this.state.aL = this.state.bI & ~this.state.O;
        this.state.bX = this.state.bI ^ this.state.bX;
        this.state.bX = this.state.G | this.state.bX;
        this.state.bt = this.state.bI ^ this.state.bt;
        this.state.bt = this.state.bt ^ this.state.G;
        this.state.bU = this.state.c & ~this.state.bI;
        this.state.bh = this.state.O | this.state.bU;
        this.state.bg = this.state.bh & ~this.state.G;
        this.state.bh = this.state.bh | this.state.G;
        this.state.aP = this.state.bU ^ this.state.aP;
        this.state.bd = this.state.bI & ~this.state.G;
        this.state.aA = this.state.c & ~this.state.G;
        // bk is reused several times in a row: y & ~c, then y | c, then O | (y | c), then ORed
        // with G; each reader sits between the matching rewrites, so moving a statement across one
        // changes its input.
        this.state.bk = this.state.y & ~this.state.c;
        this.state.bl = this.state.bk & ~this.state.O;
        this.state.bB = this.state.bk & ~this.state.O;
        this.state.bB = this.state.c ^ this.state.bB;
        this.state.bB = this.state.G & this.state.bB;
        this.state.bB = this.state.bU ^ this.state.bB;
        this.state.aR = this.state.bk ^ this.state.aR;
        this.state.aR = this.state.aR & ~this.state.G;
        this.state.bk = this.state.y | this.state.c;
        this.state.bl = this.state.bk ^ this.state.bl;
        this.state.aA = this.state.bl ^ this.state.aA;
        this.state.bl = this.state.O | this.state.bk;
        this.state.bl = this.state.bI ^ this.state.bl;
        this.state.bl = this.state.bl | this.state.G;
        this.state.bl = this.state.bk ^ this.state.bl;
        this.state.bk = this.state.O | this.state.bk;
        this.state.bs = this.state.bk ^ this.state.bs;
        this.state.bd = this.state.bk ^ this.state.bd;
        this.state.bk = this.state.bk | this.state.G;
        this.state.bI = this.state.c & ~this.state.O;
        this.state.ar = this.state.bI & ~this.state.G;
        this.state.ar = this.state.aK ^ this.state.ar;
        // aK changes from c ^ O to y ^ c only after ar has used the old value, and later becomes y
        // ^ c ^ O for bg.
        this.state.aK = this.state.y ^ this.state.c;
        this.state.as = this.state.O | this.state.aK;
        this.state.as = this.state.as | this.state.G;
        this.state.bP = this.state.O | this.state.aK;
        this.state.bP = this.state.c ^ this.state.bP;
        this.state.as = this.state.bP ^ this.state.as;
        this.state.n = this.state.aK ^ this.state.n;
        this.state.bk = this.state.n ^ this.state.bk;
        this.state.n = this.state.aK & ~this.state.O;
        this.state.n = this.state.G & this.state.n;
        this.state.n = this.state.bI ^ this.state.n;
        this.state.ap = this.state.aK ^ this.state.ap;
        this.state.aR = this.state.ap ^ this.state.aR;
        this.state.aL = this.state.aK ^ this.state.aL;
        this.state.bX = this.state.aL ^ this.state.bX;
        this.state.aK = this.state.aK ^ this.state.O;
        this.state.bg = this.state.aK ^ this.state.bg;
        // bj selects between bD and bj by ~L and the result masks bA; bA is only rewritten here,
        // so its earlier OR uses must all come before.
        this.state.bj = this.state.bj & ~this.state.L;
        this.state.bj = this.state.bD ^ this.state.bj;
        this.state.bA = this.state.bj & ~this.state.bA;
        this.state.bA = this.state.bK ^ this.state.bA;
        this.state.bK = this.state.ah & this.state.bA;
        this.state.bK = this.state.s ^ this.state.bK;
        this.state.I = this.state.bK ^ this.state.I;
        this.state.aZ = this.state.I | this.state.aZ;
        this.state.aZ = this.state.aH ^ this.state.aZ;
        this.state.bC = this.state.bC & ~this.state.I;
        this.state.bC = this.state.bx ^ this.state.bC;
        this.state.bC = this.state.Y & ~this.state.bC;
        this.state.bx = this.state.A & this.state.I;
        this.state.aH = this.state.bx & ~this.state.k;
        // With bK = I | c, bD = bK & ~c reduces to I & ~c; the three A & ~bD products that follow
        // start equal and then diverge.
        this.state.bK = this.state.I | this.state.c;
        this.state.bj = this.state.bK | this.state.k;
        this.state.bD = this.state.bK & ~this.state.c;
        this.state.aK = this.state.A & ~this.state.bD;
        this.state.aL = this.state.A & ~this.state.bD;
        this.state.bD = this.state.A & ~this.state.bD;
        this.state.bD = this.state.c ^ this.state.bD;
        this.state.bD = this.state.bD & ~this.state.k;
        this.state.ap = this.state.A & ~this.state.bK;
        this.state.ap = this.state.k | this.state.ap;
        this.state.bI = this.state.c & this.state.I;
        this.state.aL = this.state.bI ^ this.state.aL;
        this.state.bP = this.state.aL & ~this.state.k;
        this.state.cb = this.state.c & ~this.state.bI;
        this.state.at = this.state.A & this.state.bI;
        this.state.at = this.state.bI ^ this.state.at;
        this.state.bj = this.state.at ^ this.state.bj;
        this.state.bW = this.state.bW & ~this.state.I;
        this.state.bW = this.state.aD ^ this.state.bW;
        this.state.bW = this.state.Y & ~this.state.bW;
        this.state.bW = this.state.aZ ^ this.state.bW;
        // V takes the bW chain, bW restarts as V & an, and V returns as a mask throughout the N
        // block further down.
        this.state.V = this.state.bW ^ this.state.V;
        this.state.bW = this.state.V & this.state.an;
        this.state.aX = this.state.aX & ~this.state.I;
        this.state.aX = this.state.bH ^ this.state.aX;
        this.state.aX = this.state.Y & ~this.state.aX;
        this.state.bH = this.state.I & ~this.state.c;
        this.state.aZ = this.state.A & this.state.bH;
        this.state.aZ = this.state.bI ^ this.state.aZ;
        this.state.aH = this.state.aZ ^ this.state.aH;
        this.state.aH = this.state.aI & this.state.aH;
        this.state.aH = this.state.bj ^ this.state.aH;
        this.state.aH = this.state.aH & ~this.state.bb;
        this.state.aZ = this.state.aI & this.state.aZ;
        this.state.bj = this.state.A & this.state.bH;
        this.state.bj = this.state.bK ^ this.state.bj;
        this.state.bj = this.state.bj | this.state.k;
        this.state.bj = this.state.aw ^ this.state.bj;
        this.state.bj = this.state.aI & ~this.state.bj;
        this.state.aS = this.state.I | this.state.aS;
        this.state.aS = this.state.bq ^ this.state.aS;
        this.state.aX = this.state.aS ^ this.state.aX;
        // v is updated and combined with f; aS and aX both get D & ~(f ^ v) and are kept as
        // separate registers.
        this.state.v = this.state.aX ^ this.state.v;
        this.state.aX = this.state.f ^ this.state.v;
        this.state.aS = this.state.D & ~this.state.aX;
        this.state.aX = this.state.D & ~this.state.aX;
        // v & ~f XOR f reduces to f | v, since the masked term only has bits where f is 0.
        this.state.bq = this.state.v & ~this.state.f;
        this.state.bq = this.state.f ^ this.state.bq;
        this.state.aw = this.state.A & ~this.state.I;
        this.state.aw = this.state.bI ^ this.state.aw;
        this.state.bP = this.state.aw ^ this.state.bP;
        this.state.bP = this.state.aI & ~this.state.bP;
        this.state.aw = this.state.A & ~this.state.I;
        this.state.aw = this.state.c ^ this.state.aw;
        this.state.aw = this.state.aw & ~this.state.k;
        this.state.aw = this.state.aL ^ this.state.aw;
        this.state.aw = this.state.aI & this.state.aw;
        this.state.aL = this.state.c & ~this.state.I;
        this.state.bI = this.state.A & this.state.aL;
        this.state.bI = this.state.I ^ this.state.bI;
        this.state.bI = this.state.bI | this.state.k;
        this.state.bK = this.state.aL ^ this.state.A;
        this.state.aD = this.state.k & this.state.bK;
        this.state.aD = this.state.bx ^ this.state.aD;
        this.state.aD = this.state.aI & this.state.aD;
        this.state.bx = this.state.bK & ~this.state.k;
        this.state.av = this.state.bK ^ this.state.av;
        this.state.aw = this.state.av ^ this.state.aw;
        this.state.aw = this.state.aw & ~this.state.bb;
        this.state.aL = this.state.A & this.state.aL;
        this.state.bI = this.state.aL ^ this.state.bI;
        this.state.bI = this.state.aI & this.state.bI;
        // aL becomes I ^ c only after its A & aL product has gone into bI on the line above.
        this.state.aL = this.state.I ^ this.state.c;
        this.state.av = this.state.A & ~this.state.aL;
        this.state.av = this.state.bH ^ this.state.av;
        this.state.av = this.state.k & this.state.av;
        this.state.av = this.state.at ^ this.state.av;
        this.state.av = this.state.aI & ~this.state.av;
        this.state.bx = this.state.aL ^ this.state.bx;
        this.state.aD = this.state.bx ^ this.state.aD;
        this.state.aD = this.state.aD | this.state.bb;
        this.state.bx = this.state.aL ^ this.state.k;
        this.state.bP = this.state.bx ^ this.state.bP;
        this.state.aw = this.state.bP ^ this.state.aw;
        // N takes the aw and bP chains; N is then paired with F, an, bL, aj, ad, aT and bM, and V
        // and al finish most of these chains.
        this.state.N = this.state.aw ^ this.state.N;
        this.state.aw = this.state.N | this.state.F;
        this.state.aw = this.state.aw & ~this.state.V;
        this.state.bP = this.state.F & ~this.state.N;
        this.state.bW = this.state.bP ^ this.state.bW;
        this.state.bW = this.state.al & ~this.state.bW;
        this.state.bP = this.state.N | this.state.F;
        this.state.bP = this.state.an ^ this.state.bP;
        this.state.bx = this.state.bP & this.state.V;
        this.state.bP = this.state.bP & this.state.V;
        this.state.at = this.state.N | this.state.F;
        this.state.at = this.state.bV ^ this.state.at;
        this.state.bH = this.state.V & ~this.state.at;
        this.state.bG = this.state.N | this.state.bG;
        this.state.bG = this.state.F ^ this.state.bG;
        // aj ^ (aj & ~N) reduces to aj & N, and (N | aj) ^ aj just below reduces to N & ~aj.
        // Example aj=0b1100, N=0b1010 gives 0b1000 and 0b0010.
        this.state.by = this.state.aj & ~this.state.N;
        this.state.by = this.state.aj ^ this.state.by;
        this.state.ce = this.state.by & ~this.state.F;
        this.state.aQ = this.state.by & ~this.state.x;
        this.state.aq = this.state.an & ~this.state.N;
        this.state.aq = this.state.aT ^ this.state.aq;
        this.state.bP = this.state.aq ^ this.state.bP;
        this.state.bP = this.state.al & ~this.state.bP;
        this.state.aq = this.state.N | this.state.aj;
        this.state.aq = this.state.aj ^ this.state.aq;
        // ay and aq get the same value here; they are separate fields, not aliases, so a later
        // change to one leaves the other as it is.
        this.state.ay = this.state.aq & this.state.F;
        this.state.aq = this.state.aq & this.state.F;
        this.state.am = this.state.N | this.state.bL;
        this.state.aC = this.state.V | this.state.am;
        this.state.aC = this.state.at ^ this.state.aC;
        this.state.bW = this.state.aC ^ this.state.bW;
        this.state.bx = this.state.am ^ this.state.bx;
        this.state.bx = this.state.al & ~this.state.bx;
        this.state.bL = this.state.N | this.state.bL;
        this.state.bL = this.state.an ^ this.state.bL;
        this.state.bH = this.state.bL ^ this.state.bH;
        this.state.am = this.state.F & ~this.state.N;
        this.state.am = this.state.bM ^ this.state.am;
        this.state.am = this.state.am & ~this.state.V;
        this.state.am = this.state.bL ^ this.state.am;
        this.state.am = this.state.al & this.state.am;
        this.state.aC = this.state.az & ~this.state.N;
        this.state.aC = this.state.ad ^ this.state.aC;
        this.state.aw = this.state.aC ^ this.state.aw;
        this.state.bP = this.state.aw ^ this.state.bP;
        this.state.aw = this.state.az & ~this.state.N;
        this.state.at = this.state.N | this.state.aj;
        this.state.at = this.state.F & ~this.state.at;
        this.state.at = this.state.x | this.state.at;
        // ae first takes N | aT for a chain folded into am, then is rewritten to aT ^ (N | aT),
        // which equals N & ~aT.
        this.state.bu = this.state.N | this.state.an;
        this.state.ae = this.state.N | this.state.aT;
        this.state.ae = this.state.bV ^ this.state.ae;
        this.state.ae = this.state.V & ~this.state.ae;
        this.state.ae = this.state.bu ^ this.state.ae;
        this.state.am = this.state.ae ^ this.state.am;
        this.state.an = this.state.an ^ this.state.N;
        this.state.an = this.state.an & this.state.V;
        this.state.ae = this.state.N | this.state.aT;
        this.state.ae = this.state.aT ^ this.state.ae;
        this.state.an = this.state.ae ^ this.state.an;
        this.state.an = this.state.al & this.state.an;
        this.state.bu = this.state.ae & ~this.state.V;
        this.state.bu = this.state.bL ^ this.state.bu;
        this.state.bx = this.state.bu ^ this.state.bx;
        this.state.az = this.state.az & ~this.state.N;
        this.state.az = this.state.bV ^ this.state.az;
        this.state.bV = this.state.V & ~this.state.az;
        this.state.bV = this.state.bG ^ this.state.bV;
        this.state.bG = this.state.N | this.state.ad;
        this.state.bG = this.state.V & ~this.state.bG;
        this.state.bG = this.state.aC ^ this.state.bG;
        this.state.an = this.state.bG ^ this.state.an;
        this.state.bG = this.state.N | this.state.aj;
        // al is the last mask on several N chains (an, bW, bx, aC, aT, bH), so each must be
        // complete before it is applied.
        this.state.aC = this.state.V & ~this.state.N;
        this.state.aC = this.state.aw ^ this.state.aC;
        this.state.aC = this.state.al & ~this.state.aC;
        this.state.aC = this.state.bV ^ this.state.aC;
        this.state.bV = this.state.aj ^ this.state.N;
        this.state.ce = this.state.bV ^ this.state.ce;
        this.state.ce = this.state.x | this.state.ce;
        this.state.aT = this.state.aT ^ this.state.N;
        this.state.aT = this.state.aT & this.state.V;
        this.state.aT = this.state.ae ^ this.state.aT;
        this.state.aT = this.state.al & ~this.state.aT;
        this.state.aT = this.state.bH ^ this.state.aT;
        // bM is used as a value (bM ^ N) before being narrowed to bM & ~N; swapping the steps
        // would change bH.
        this.state.bH = this.state.bM ^ this.state.N;
        this.state.bH = this.state.V & ~this.state.bH;
        this.state.bH = this.state.az ^ this.state.bH;
        this.state.bH = this.state.al & this.state.bH;
        this.state.bM = this.state.bM & ~this.state.N;
        this.state.bM = this.state.F ^ this.state.bM;
        this.state.bM = this.state.V & ~this.state.bM;
        this.state.bH = this.state.bM ^ this.state.bH;
        // The final bM chain ORs in F and then x, so any bit set in x forces the same bit of bM to
        // 1.
        this.state.bM = this.state.aj & ~this.state.N;
        this.state.bM = this.state.F | this.state.bM;
        this.state.bM = this.state.bV ^ this.state.bM;
        this.state.bM = this.state.x | this.state.bM;
        this.state.aK = this.state.aL ^ this.state.aK;
        this.state.ap = this.state.aK ^ this.state.ap;
        this.state.bj = this.state.ap ^ this.state.bj;
        this.state.ap = this.state.k & this.state.aL;
        this.state.ap = this.state.bK ^ this.state.ap;
        this.state.bI = this.state.ap ^ this.state.bI;
        this.state.aD = this.state.bI ^ this.state.aD;
        // R is updated and combined with bF, bi, bz, f, Z, bo and cd, with br, J and B as the
        // masks on the resulting chains.
        this.state.R = this.state.aD ^ this.state.R;
        // aD and bI both start as bF & ~R; bI is then XORed with cd, while aD keeps the plain
        // product for the bJ chain.
        this.state.aD = this.state.bF & ~this.state.R;
        this.state.bI = this.state.bF & ~this.state.R;
        this.state.bI = this.state.cd ^ this.state.bI;
        this.state.ap = this.state.br & this.state.bI;
        this.state.bK = this.state.bi & ~this.state.R;
        this.state.bK = this.state.br & this.state.bK;
        this.state.aK = this.state.bz & ~this.state.R;
        this.state.aK = this.state.ci ^ this.state.aK;
        this.state.aK = this.state.J & ~this.state.aK;
        // az = Z ^ (R | f) and ae = Z ^ (f & ~R) start two chains that differ only in the R bits
        // of the inner term; az is then masked by br.
        this.state.az = this.state.R | this.state.f;
        this.state.az = this.state.Z ^ this.state.az;
        this.state.az = this.state.br & this.state.az;
        this.state.ae = this.state.f & ~this.state.R;
        this.state.ae = this.state.Z ^ this.state.ae;
        this.state.aw = this.state.f & ~this.state.R;
        this.state.aw = this.state.bF ^ this.state.aw;
        this.state.aw = this.state.br & this.state.aw;
        this.state.bu = this.state.f & ~this.state.R;
        this.state.bu = this.state.cd ^ this.state.bu;
        this.state.aw = this.state.bu ^ this.state.aw;
        this.state.aw = this.state.J & ~this.state.aw;
        this.state.bu = this.state.R | this.state.bi;
        this.state.bL = this.state.br & ~this.state.bu;
        this.state.ba = this.state.bz ^ this.state.R;
        this.state.bK = this.state.ba ^ this.state.bK;
        this.state.ba = this.state.bF & ~this.state.R;
        this.state.ba = this.state.f ^ this.state.ba;
        this.state.ba = this.state.ba | this.state.br;
        this.state.ba = this.state.ae ^ this.state.ba;
        this.state.bJ = this.state.bo ^ this.state.R;
        this.state.bJ = this.state.br & this.state.bJ;
        this.state.bJ = this.state.aD ^ this.state.bJ;
        this.state.bJ = this.state.J & ~this.state.bJ;
        this.state.bJ = this.state.ba ^ this.state.bJ;
        this.state.ba = this.state.R | this.state.bo;
        this.state.ba = this.state.br & this.state.ba;
        this.state.ba = this.state.bI ^ this.state.ba;
        this.state.aK = this.state.ba ^ this.state.aK;
        // ba is rewritten several times in this block, and each version is consumed before the
        // next assignment, so its uses cannot be moved across them.
        this.state.ba = this.state.f & ~this.state.R;
        this.state.ba = this.state.bo ^ this.state.ba;
        this.state.ba = this.state.br & ~this.state.ba;
        this.state.bz = this.state.bz & ~this.state.R;
        this.state.bz = this.state.bF ^ this.state.bz;
        // bF is rebuilt from R | f after its earlier value was consumed by ba and bz; the chain
        // ends with B & ~bF, then XORs with aw and aI.
        this.state.bF = this.state.R | this.state.f;
        this.state.bF = this.state.bi ^ this.state.bF;
        this.state.bF = this.state.bF | this.state.br;
        this.state.bF = this.state.bu ^ this.state.bF;
        this.state.bF = this.state.J & this.state.bF;
        this.state.bF = this.state.bK ^ this.state.bF;
        this.state.bF = this.state.B & ~this.state.bF;
        this.state.cd = this.state.R | this.state.cd;
        this.state.cd = this.state.bi ^ this.state.cd;
        this.state.ap = this.state.cd ^ this.state.ap;
        this.state.cd = this.state.ci ^ this.state.R;
        this.state.bK = this.state.br & this.state.cd;
        this.state.bK = this.state.ae ^ this.state.bK;
        this.state.ae = this.state.cd ^ this.state.br;
        this.state.aw = this.state.ae ^ this.state.aw;
        this.state.bF = this.state.aw ^ this.state.bF;
        this.state.bF = this.state.bF ^ this.state.aI;
        this.state.cd = this.state.br & ~this.state.cd;
        this.state.cd = this.state.bz ^ this.state.cd;
        this.state.cd = this.state.J & this.state.cd;
        this.state.cd = this.state.ci ^ this.state.cd;
        this.state.cd = this.state.B & ~this.state.cd;
        // f ^ (f & ~R) reduces to f & R. Example f=0b1100, R=0b1010 gives 0b0100 and then 0b1000.
        this.state.ci = this.state.f & ~this.state.R;
        this.state.ci = this.state.f ^ this.state.ci;
        this.state.ba = this.state.ci ^ this.state.ba;
        this.state.ba = this.state.J & ~this.state.ba;
        this.state.ba = this.state.ap ^ this.state.ba;
        this.state.cd = this.state.ba ^ this.state.cd;
        // U takes the ba and cd chains; cd then restarts as R | Z for the az chain that ends in g.
        this.state.U = this.state.cd ^ this.state.U;
        this.state.cd = this.state.R | this.state.Z;
        this.state.cd = this.state.bi ^ this.state.cd;
        this.state.az = this.state.cd ^ this.state.az;
        this.state.az = this.state.J & ~this.state.az;
        this.state.az = this.state.bK ^ this.state.az;
        this.state.az = this.state.az & this.state.B;
        this.state.az = this.state.bJ ^ this.state.az;
        // g is updated after every earlier reader of g in this method; a following call on the
        // same state reads this new g in its ai block.
        this.state.g = this.state.az ^ this.state.g;
        this.state.az = this.state.R | this.state.f;
        this.state.bL = this.state.az ^ this.state.bL;
        // bo is masked by ~R, J and B before it is folded into u; these are its last reads in the
        // method.
        this.state.bo = this.state.bo & ~this.state.R;
        this.state.bo = this.state.J & this.state.bo;
        this.state.bo = this.state.bL ^ this.state.bo;
        this.state.bo = this.state.B & this.state.bo;
        this.state.bo = this.state.aK ^ this.state.bo;
        this.state.u = this.state.bo ^ this.state.u;
        // aL still holds I ^ c here, so this term is A & (I ^ c); it passes through aZ and bb on
        // its way to T.
        this.state.aL = this.state.A & this.state.aL;
        this.state.aL = this.state.cb ^ this.state.aL;
        this.state.aZ = this.state.aL ^ this.state.aZ;
        this.state.aZ = this.state.bb | this.state.aZ;
        this.state.aZ = this.state.bj ^ this.state.aZ;
        this.state.T = this.state.aZ ^ this.state.T;
        // The last steps pair the new T with D and ab: D ^ (ab | T | D) reduces to (ab | T) & ~D,
        // T ^ (ab | T) reduces to ab & ~T, and cb gets T & ~ab.
        this.state.aZ = this.state.T | this.state.D;
        this.state.bj = this.state.ab | this.state.aZ;
        this.state.bj = this.state.D ^ this.state.bj;
        this.state.aL = this.state.ab | this.state.T;
        this.state.aL = this.state.T ^ this.state.aL;
        this.state.cb = this.state.T & ~this.state.ab;
    }
}
