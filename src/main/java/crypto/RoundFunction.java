/*
 * Scrambles the word-sized fields of a shared CipherState with one fixed, straight-line run of
 * AND, OR, XOR and AND-NOT steps. The constructor keeps a reference to the state object, and each
 * call to transform reads and rewrites fields of that same object in place, so the results reach
 * every other holder of it. Many steps fold a new value into a field with XOR, so the output of
 * one call depends on what earlier calls left behind. There are no branches or loops; the order of
 * the assignments is the whole algorithm, because most fields are read, overwritten and read again
 * within a single call.
 */
package crypto;

/**
 * Package-private and final, so it can only be built and called from inside the crypto package; it
 * holds no data of its own beyond the state reference.
 */
final class RoundFunction implements BlockTransform
{
    /**
     * Never reassigned after construction, although it is not final; every step of transform
     * dereferences it again, so two RoundFunction objects built on one CipherState mix the same
     * fields and see each other's updates.
     */
    private CipherState state;

    /**
     * Stores the reference, not a copy, so changes made by transform show through every other
     * reference to this state. A null state is not rejected here. It fails with a
     * NullPointerException at the first field access in transform.
     */
    RoundFunction(CipherState state)
    {
        this.state = state;
    }

    // Mixes the shared state words through a fixed sequence of bitwise steps; the byte arrays are not used.
    @Override
    public final void transform(byte[] in, byte[] out)
    {
        // wAp is rebuilt from its own old value: clear the bits that wI has set, then XOR wBJ, OR
        // wBb and XOR wAr. Example with wAp=1100 and wI=1010: wAp & ~wI = 0100. wI is read here
        // before it is updated further down, so this step sees the value left by the previous
        // call.
        state.wAp = state.wAp & ~state.wI;
        state.wAp = state.wBJ ^ state.wAp;
        state.wAp = state.wBb | state.wAp;
        state.wAp = state.wAr ^ state.wAp;
        // The new wAp goes into wAm, and wAm into wT, so wT builds up by XOR across calls; wT is
        // read later as a mask against wD.
        state.wAm = state.wAp ^ state.wAm;
        state.wT = state.wAm ^ state.wT;
        // wBk follows the same kind of chain (OR wC2, XOR wAQ, OR wI, XOR wBW); the result is
        // XORed into wAS, masked by wK2 and finally folded into wR. wC2 and wK2 are read here in
        // their old form, since both are rewritten near the end of the method.
        state.wBk = state.wC2 | state.wBk;
        state.wBk = state.wAQ ^ state.wBk;
        state.wBk = state.wBk | state.wI;
        state.wBk = state.wBW ^ state.wBk;
        state.wAS = state.wBk ^ state.wAS;
        state.wAS = state.wK2 & state.wAS;
        state.wAS = state.wBL ^ state.wAS;
        state.wR = state.wAS ^ state.wR;
        // wAA is first XORed into wE, and wE is then used to rebuild wAA; swapping the two steps
        // would make wE take in the new wAA instead and change every later result that reads wE.
        state.wAA = state.wBm ^ state.wAA;
        state.wE = state.wAA ^ state.wE;
        // From here wAA holds wE & wA2, and the masks that follow split wAk by it: wAk & ~wAA
        // keeps the wAk bits outside that overlap, wAk & wAA keeps those inside. Example:
        // wAk=0110, wAA=0011 gives 0100 and 0010.
        state.wAA = state.wE & state.wA2;
        state.wBm = state.wAk & ~state.wAA;
        state.wAS = state.wAk & state.wAA;
        // wAS and wBL get the same value wAk & wAA and then diverge: wBL is masked against wAc
        // next, while wAS is combined with wS further down.
        state.wBL = state.wAk & state.wAA;
        state.wBL = state.wAc & ~state.wBL;
        state.wBk = state.wAc & state.wAA;
        // wBW is used as a mask by the next four assignments before it is overwritten with wAk &
        // ~wBW, so those reads have to stay ahead of that overwrite.
        state.wBW = state.wA2 & ~state.wAA;
        state.wAQ = state.wAk & ~state.wBW;
        // wAQ, wAm, wAp and the later wBW all start as wAk & ~wBW, and each then goes down its own
        // chain.
        state.wAm = state.wAk & ~state.wBW;
        state.wAm = state.wE ^ state.wAm;
        state.wAp = state.wAk & ~state.wBW;
        state.wAp = state.wAA ^ state.wAp;
        state.wAp = state.wAp | state.wAc;
        state.wBW = state.wAk & ~state.wBW;
        // wAr is built as (wE | wCe) ^ wCh ^ wM and is consumed by wBJ below; the field is then
        // reused straight away for a different expression based on wCe & ~wE.
        state.wAr = state.wE | state.wCe;
        state.wAr = state.wCh ^ state.wAr;
        state.wAr = state.wAr ^ state.wM;
        // wBJ starts from the wBe bits not in wE, is narrowed to wM, XORed with wCh, cleared
        // wherever wG2 is set and then XORed with the first wAr. The old wBJ is lost here; its
        // last read was at the top of the method, where it fed wAp.
        state.wBJ = state.wBe & ~state.wE;
        state.wBJ = state.wBJ & state.wM;
        state.wBJ = state.wCh ^ state.wBJ;
        state.wBJ = state.wBJ & ~state.wG2;
        state.wBJ = state.wAr ^ state.wBJ;
        state.wAr = state.wCe & ~state.wE;
        state.wAr = state.wAh ^ state.wAr;
        state.wAr = state.wAr & state.wM;
        // wAT = wE | wA2 drives the next group. wAk & ~wAT shares no bits with wAT, so XORing wAT
        // back in acts as OR and gives wAT | wAk; wAc then keeps only the bits outside that union.
        state.wAT = state.wE | state.wA2;
        state.wAJ = state.wAk & ~state.wAT;
        state.wAJ = state.wAT ^ state.wAJ;
        state.wAJ = state.wAc & ~state.wAJ;
        state.wBh = state.wAk & state.wAT;
        state.wBh = state.wE ^ state.wBh;
        state.wBk = state.wBh ^ state.wBk;
        state.wBk = state.wM | state.wBk;
        state.wBh = state.wAc & state.wBh;
        state.wCg = state.wAT | state.wAc;
        state.wBm = state.wAT ^ state.wBm;
        state.wAT = state.wBm ^ state.wAc;
        // wS = wE & ~wA2 marks bits set in wE but not in wA2. It feeds wBW, wBA and wAS before
        // being narrowed to wAk & wS and then replaced by a term based on wE ^ wA2.
        state.wS = state.wE & ~state.wA2;
        state.wBW = state.wS ^ state.wBW;
        state.wBW = state.wBW & ~state.wAc;
        state.wBW = state.wBX ^ state.wBW;
        state.wBA = state.wS ^ state.wAk;
        state.wBh = state.wBA ^ state.wBh;
        state.wBA = state.wS & ~state.wAc;
        state.wBA = state.wBm ^ state.wBA;
        state.wBA = state.wM | state.wBA;
        state.wAS = state.wS ^ state.wAS;
        state.wBm = state.wAk & state.wS;
        state.wBm = state.wAA ^ state.wBm;
        state.wBm = state.wAc & ~state.wBm;
        state.wBm = state.wAS ^ state.wBm;
        state.wBm = state.wBm & ~state.wM;
        state.wBm = state.wAT ^ state.wBm;
        state.wS = state.wAk & state.wS;
        // wAT is reassigned to wE ^ wA2; its earlier value wBm ^ wAc was last read just above when
        // wBm was finished, so this overwrite has to come after that step.
        state.wAT = state.wE ^ state.wA2;
        state.wS = state.wAT ^ state.wS;
        state.wAp = state.wS ^ state.wAp;
        state.wAp = state.wAp & ~state.wM;
        state.wAS = state.wAk & state.wAT;
        state.wAS = state.wAA ^ state.wAS;
        state.wAV = state.wAk & ~state.wAT;
        state.wAV = state.wAA ^ state.wAV;
        // wAi & ~wE XOR wAi equals wAi & wE, since XOR with the part outside wE leaves the part
        // inside. The chain then masks by wM, XORs wE, clears wG2 bits and XORs wE again, and wO2
        // finally keeps the bits the result lacks.
        state.wAA = state.wAi & ~state.wE;
        state.wAA = state.wAi ^ state.wAA;
        state.wAA = state.wAA & state.wM;
        state.wAA = state.wE ^ state.wAA;
        state.wAA = state.wAA & ~state.wG2;
        state.wAA = state.wE ^ state.wAA;
        state.wAA = state.wO2 & ~state.wAA;
        // wBR = wA2 & ~wE marks bits of wA2 outside wE; wBO and the later wAV terms start from wAk
        // & wBR, which is recomputed at each use.
        state.wBR = state.wA2 & ~state.wE;
        state.wBO = state.wAk & state.wBR;
        state.wAo = state.wAc & ~state.wBO;
        state.wAo = state.wAm ^ state.wAo;
        state.wAo = state.wM | state.wAo;
        state.wAo = state.wBh ^ state.wAo;
        state.wBO = state.wAc & state.wBO;
        state.wBO = state.wAV ^ state.wBO;
        state.wAV = state.wAk & state.wBR;
        state.wAV = state.wAT ^ state.wAV;
        state.wBL = state.wAV ^ state.wBL;
        state.wBL = state.wM | state.wBL;
        state.wAV = state.wAk & state.wBR;
        state.wAV = state.wBR ^ state.wAV;
        state.wAV = state.wAc & state.wAV;
        state.wAV = state.wS ^ state.wAV;
        state.wBA = state.wAV ^ state.wBA;
        // wU selects which bits of the combined wAV and wBA term reach wBA; the result is folded
        // into wBr, which carries over between calls.
        state.wBA = state.wU & state.wBA;
        state.wBA = state.wAo ^ state.wBA;
        state.wBr = state.wBA ^ state.wBr;
        // The updated wBr is applied three ways: ORed into wCf, cleared out of wAy, and ORed with
        // wCb into wBA; all three must come after wBr is folded in.
        state.wCf = state.wBr | state.wCf;
        state.wAy = state.wAy & ~state.wBr;
        state.wBA = state.wBr | state.wCb;
        state.wAo = state.wAc & state.wBR;
        state.wAo = state.wBX ^ state.wAo;
        state.wAo = state.wAo & ~state.wM;
        state.wAo = state.wBO ^ state.wAo;
        state.wAo = state.wU & ~state.wAo;
        state.wAo = state.wBm ^ state.wAo;
        // wJ takes in the wAo chain by XOR, and the wJ, wBE, wBl and wAL group then drives the
        // work until wAS is ready. Example: wJ=1010 and wBE=0110 give wJ & wBE = 0010 and wJ &
        // ~wBE = 1000.
        state.wJ = state.wAo ^ state.wJ;
        state.wAo = state.wJ & state.wBE;
        state.wBm = state.wAo & ~state.wBl;
        state.wBO = state.wAo & ~state.wBl;
        state.wBH = state.wAo ^ state.wBH;
        state.wAo = state.wJ & ~state.wBE;
        state.wBX = state.wAo & ~state.wBl;
        state.wBX = state.wAo ^ state.wBX;
        state.wAV = state.wAo ^ state.wBl;
        state.wS = state.wAL & ~state.wAV;
        state.wAT = state.wAL & state.wAV;
        state.wAT = state.wBH ^ state.wAT;
        state.wAo = state.wAo & state.wAL;
        state.wAo = state.wBX ^ state.wAo;
        state.wBX = state.wBE ^ state.wJ;
        state.wBH = state.wBX & ~state.wAL;
        state.wBV = state.wBX ^ state.wBV;
        state.wBh = state.wAL & state.wBV;
        state.wAm = state.wAL & ~state.wBV;
        state.wAm = state.wJ ^ state.wAm;
        // wAw = wBE | wJ, and wAw & ~wJ then leaves wBE & ~wJ, the bits of wBE that wJ lacks.
        state.wAw = state.wBE | state.wJ;
        state.wBu = state.wAw & ~state.wJ;
        state.wBN = state.wAL | state.wBu;
        state.wBN = state.wAV ^ state.wBN;
        state.wCi = state.wBu ^ state.wCi;
        // wCi & wAL first feeds wBu, and then wCi itself is narrowed to wCi & wAL before wBm is
        // XORed in.
        state.wBu = state.wCi & state.wAL;
        state.wBu = state.wJ ^ state.wBu;
        state.wCi = state.wCi & state.wAL;
        state.wBm = state.wAw ^ state.wBm;
        state.wCi = state.wBm ^ state.wCi;
        state.wAI = state.wAw ^ state.wAI;
        state.wAI = state.wAI & ~state.wAL;
        state.wBm = state.wJ & ~state.wBl;
        state.wBm = state.wBE ^ state.wBm;
        state.wBm = state.wBm & ~state.wAL;
        state.wBm = state.wBV ^ state.wBm;
        // wBV = wBE & ~wJ is the same value wBu held before wBu was rebuilt; wBO and wS take it
        // next.
        state.wBV = state.wBE & ~state.wJ;
        state.wBO = state.wBV ^ state.wBO;
        state.wS = state.wBO ^ state.wS;
        state.wBO = state.wBV & ~state.wBl;
        state.wBO = state.wAw ^ state.wBO;
        state.wBh = state.wBO ^ state.wBh;
        state.wBH = state.wBO ^ state.wBH;
        state.wBV = state.wBV & ~state.wBl;
        state.wBV = state.wJ ^ state.wBV;
        state.wCc = state.wBV ^ state.wCc;
        state.wBV = state.wJ ^ state.wBl;
        state.wBV = state.wAL | state.wBV;
        state.wBV = state.wBX ^ state.wBV;
        state.wAQ = state.wBR ^ state.wAQ;
        state.wAQ = state.wAc & state.wAQ;
        state.wAQ = state.wAS ^ state.wAQ;
        state.wAp = state.wAQ ^ state.wAp;
        // wAQ = ((wBw ^ wE) & ~wM) ^ wBw picks each bit from wBw where wM is set and from wE where
        // wM is clear. Example: wBw=1100, wE=1010, wM=0110 gives 0110, then 0000 after the mask,
        // then 1100. wG2 is ORed on afterwards.
        state.wAQ = state.wBw ^ state.wE;
        state.wAQ = state.wAQ & ~state.wM;
        state.wAQ = state.wBw ^ state.wAQ;
        state.wAQ = state.wG2 | state.wAQ;
        state.wBw = state.wAi & ~state.wE;
        state.wAn = state.wBw ^ state.wAn;
        state.wAn = state.wG2 | state.wAn;
        state.wAS = state.wBw & state.wM;
        state.wAS = state.wCh ^ state.wAS;
        state.wAS = state.wG2 | state.wAS;
        state.wAS = state.wBw ^ state.wAS;
        state.wAS = state.wO2 & state.wAS;
        state.wAS = state.wBJ ^ state.wAS;
        // wAS is finished by XOR with wH and becomes the split point of the next block: wAS & ~wP,
        // wP | wAS, wAS & wP and wP ^ wAS set how wAf and wD2 are mixed in. wH still holds its old
        // value here; it is rewritten further down.
        state.wAS = state.wAS ^ state.wH;
        state.wCi = state.wCi & ~state.wAS;
        state.wCi = state.wBH ^ state.wCi;
        // wBH holds the wAS bits outside wP; it feeds wBJ, is XORed with wAf and folded into wN2,
        // and is then replaced by wP | wAS for the rest of the block.
        state.wBH = state.wAS & ~state.wP;
        state.wBJ = state.wAf & state.wBH;
        state.wBH = state.wBH ^ state.wAf;
        state.wN2 = state.wBH ^ state.wN2;
        state.wCc = state.wCc | state.wAS;
        state.wBH = state.wP | state.wAS;
        state.wBw = state.wAf & ~state.wBH;
        state.wBw = state.wAS ^ state.wBw;
        state.wBw = state.wBw & state.wD2;
        state.wCh = state.wAf & state.wBH;
        state.wBR = state.wAf & ~state.wBH;
        state.wBX = state.wD2 & ~state.wBR;
        state.wBX = state.wBy ^ state.wBX;
        state.wBy = state.wBH & ~state.wAS;
        state.wBO = state.wBH ^ state.wAf;
        state.wAw = state.wD2 | state.wBO;
        state.wBB = state.wBH ^ state.wBB;
        state.wBw = state.wBB ^ state.wBw;
        state.wBB = state.wAS & state.wP;
        state.wAV = state.wD2 | state.wBB;
        state.wAW = state.wBB ^ state.wAf;
        state.wAW = state.wAW ^ state.wD2;
        state.wBI = state.wAS & ~state.wBB;
        state.wBJ = state.wBI ^ state.wBJ;
        state.wAu = state.wBI ^ state.wAu;
        state.wAu = state.wD2 | state.wAu;
        state.wAu = state.wAf ^ state.wAu;
        state.wBU = state.wBI ^ state.wBU;
        state.wBI = state.wD2 & ~state.wBU;
        // wBc = wP ^ wAS; with wAf & wBc, wAf & ~wBc and wD2 it yields the wCh, wBZ, wBU and wBc
        // terms, which are held until wX is updated much later.
        state.wBc = state.wP ^ state.wAS;
        state.wCh = state.wBc ^ state.wCh;
        state.wCh = state.wD2 | state.wCh;
        state.wBZ = state.wAf & state.wBc;
        state.wBZ = state.wBB ^ state.wBZ;
        state.wBZ = state.wBZ & ~state.wD2;
        state.wBZ = state.wBU ^ state.wBZ;
        state.wBU = state.wAf & state.wBc;
        state.wBU = state.wBy ^ state.wBU;
        state.wBU = state.wD2 & ~state.wBU;
        state.wBc = state.wAf & ~state.wBc;
        state.wBc = state.wBH ^ state.wBc;
        state.wBc = state.wD2 | state.wBc;
        state.wBc = state.wBR ^ state.wBc;
        // wAB is folded from wAS and read at once by wCh and wBx; wAB is reassigned from wY and
        // wE2 later, so these reads see the version built on this call's wAS.
        state.wAB = state.wAS ^ state.wAB;
        state.wCh = state.wAB ^ state.wCh;
        state.wBx = state.wAB ^ state.wBx;
        state.wBu = state.wAS | state.wBu;
        state.wBu = state.wAo ^ state.wBu;
        // wAo is reused: its value from the wJ block was folded into wBu just above, so this new
        // wD2 & ~wAS has to come after that step.
        state.wAo = state.wD2 & ~state.wAS;
        state.wAo = state.wBJ ^ state.wAo;
        state.wS = state.wS & ~state.wAS;
        state.wS = state.wAT ^ state.wS;
        state.wAm = state.wAm & ~state.wAS;
        state.wAm = state.wBV ^ state.wAm;
        state.wBV = state.wAf & ~state.wAS;
        state.wBV = state.wAS ^ state.wBV;
        state.wBU = state.wBV ^ state.wBU;
        state.wBV = state.wD2 | state.wBV;
        state.wBh = state.wBh & ~state.wAS;
        state.wBh = state.wBm ^ state.wBh;
        state.wAI = state.wAS | state.wAI;
        state.wAI = state.wBN ^ state.wAI;
        // wBN is reused: its value from the wAL chain was folded into wAI just above, so this
        // overwrite with wAx & ~wE must stay after that step.
        state.wBN = state.wAx & ~state.wE;
        state.wBN = state.wAh ^ state.wBN;
        state.wAh = state.wBN & state.wM;
        state.wAt = state.wBN ^ state.wAt;
        state.wBN = state.wBe & ~state.wE;
        state.wBN = state.wCe ^ state.wBN;
        state.wAh = state.wBN ^ state.wAh;
        state.wAh = state.wG2 | state.wAh;
        state.wAx = state.wAx & ~state.wE;
        state.wAx = state.wBe ^ state.wAx;
        state.wAx = state.wAx & state.wM;
        // wCe is reassigned to wE ^ wAk; its earlier value was last read when wAr and wBN were
        // built above.
        state.wCe = state.wE ^ state.wAk;
        state.wCg = state.wCe ^ state.wCg;
        state.wBL = state.wCg ^ state.wBL;
        state.wAJ = state.wCe ^ state.wAJ;
        state.wBk = state.wAJ ^ state.wBk;
        state.wBk = state.wU & ~state.wBk;
        state.wBk = state.wAp ^ state.wBk;
        // wL2 takes in the wBk result; the only later read of wL2 in this method is as a mask on
        // wCe near the end.
        state.wL2 = state.wBk ^ state.wL2;
        state.wBk = state.wE | state.wAi;
        state.wBk = state.wAO ^ state.wBk;
        state.wAr = state.wBk ^ state.wAr;
        state.wAx = state.wBk ^ state.wAx;
        state.wAh = state.wAx ^ state.wAh;
        state.wAx = state.wE | state.wAi;
        state.wAx = state.wW2 ^ state.wAx;
        state.wAx = state.wAx & ~state.wM;
        state.wAx = state.wG2 | state.wAx;
        state.wAx = state.wAr ^ state.wAx;
        state.wAx = state.wO2 & ~state.wAx;
        state.wAr = state.wE | state.wBe;
        state.wAr = state.wM & state.wAr;
        state.wAr = state.wBN ^ state.wAr;
        state.wAQ = state.wAr ^ state.wAQ;
        state.wAA = state.wAQ ^ state.wAA;
        // wD is updated from the whole wAA chain. After this, wT & ~wD, wT & wD and wD & ~wT split
        // the two; example: wT=1100 and wD=1010 give 0100, 1000 and 0010.
        state.wD = state.wAA ^ state.wD;
        state.wAA = state.wT ^ state.wD;
        state.wAR = state.wD | state.wAR;
        state.wAR = state.wAv ^ state.wAR;
        state.wAv = state.wAR & ~state.wBr;
        state.wAR = state.wBr & ~state.wAR;
        state.wBj = state.wBj & ~state.wD;
        state.wBj = state.wBg ^ state.wBj;
        state.wAv = state.wBj ^ state.wAv;
        // wI is updated here. Reads of wI above this point used the value left by the previous
        // call; the reads further down, where wA and wBb are combined with wI, use the new one.
        state.wI = state.wAv ^ state.wI;
        state.wAR = state.wBj ^ state.wAR;
        state.wBT = state.wAR ^ state.wBT;
        // wBP is rebuilt from its old value with wD and wAH, then split by wBr the same way wAR
        // was just above: wBP & ~wBr goes to wAH and wBr & ~wBP stays in wBP.
        state.wBP = state.wBP & ~state.wD;
        state.wBP = state.wAH ^ state.wBP;
        state.wAH = state.wBP & ~state.wBr;
        state.wBP = state.wBr & ~state.wBP;
        state.wAR = state.wT & ~state.wD;
        // wBj and wAv both start as wAR & ~wL, where wAR now holds wT & ~wD; the earlier wBj has
        // already been folded into wAv and wAR above.
        state.wBj = state.wAR & ~state.wL;
        state.wAv = state.wAR & ~state.wL;
        state.wBg = state.wT & state.wD;
        state.wAQ = state.wD & ~state.wBg;
        state.wAr = state.wL | state.wAQ;
        state.wBN = state.wD | state.wT;
        // (wD | wT) & ~wD reduces to wT & ~wD.
        state.wBN = state.wBN & ~state.wD;
        state.wBd = state.wD | state.wBd;
        state.wBd = state.wBq ^ state.wBd;
        state.wAH = state.wBd ^ state.wAH;
        // wAk takes in wAH by XOR; wAk is not read again in this call, so the new value matters to
        // the next call and to other holders of the state.
        state.wAk = state.wAH ^ state.wAk;
        state.wBP = state.wBd ^ state.wBP;
        state.wAa = state.wBP ^ state.wAa;
        state.wBP = state.wD & ~state.wT;
        state.wBs = state.wE ^ state.wBs;
        state.wAq = state.wBs ^ state.wAq;
        state.wAq = state.wAq & ~state.wM;
        state.wAq = state.wBW ^ state.wAq;
        state.wAq = state.wU & state.wAq;
        state.wAq = state.wBL ^ state.wAq;
        // wAj is the next pivot, masked by wP2, wX2 and wF in many combinations, several computed
        // more than once with each copy then going its own way. Example: wAj=1100 and wP2=1010
        // give wP2 & ~wAj = 0010 and wP2 & wAj = 1000.
        state.wAj = state.wAq ^ state.wAj;
        state.wAq = state.wF | state.wAj;
        state.wBL = state.wP2 & ~state.wAj;
        state.wBW = state.wP2 & ~state.wAj;
        state.wBs = state.wP2 & state.wAj;
        state.wBs = state.wF & ~state.wBs;
        state.wBD = state.wAj ^ state.wBD;
        state.wBd = state.wAj & ~state.wX2;
        state.wAH = state.wP2 & state.wBd;
        state.wBq = state.wAj & ~state.wBd;
        state.wBk = state.wF & ~state.wBq;
        state.wAO = state.wP2 & ~state.wBd;
        state.wAO = state.wBd ^ state.wAO;
        // wBd = wAj & ~wX2 and wAp = wAj & wX2 split wAj into its parts outside and inside wX2, so
        // the two share no bits and together make up wAj.
        state.wAp = state.wAj & state.wX2;
        state.wAJ = state.wAp ^ state.wP2;
        state.wAq = state.wAJ ^ state.wAq;
        state.wAJ = state.wAJ & state.wF;
        state.wCe = state.wP2 & state.wAj;
        state.wCg = state.wP2 & ~state.wAj;
        state.wCg = state.wCg & state.wF;
        state.wCg = state.wBK ^ state.wCg;
        state.wCg = state.wH2 & ~state.wCg;
        state.wBK = state.wP2 & ~state.wAj;
        state.wBK = state.wBd ^ state.wBK;
        state.wBd = state.wP2 & state.wAj;
        state.wBd = state.wAp ^ state.wBd;
        state.wBm = state.wBd & state.wF;
        state.wAT = state.wBd & ~state.wF;
        state.wAT = state.wBd ^ state.wAT;
        state.wAT = state.wH2 & state.wAT;
        state.wAT = state.wN | state.wAT;
        state.wBd = state.wP2 & state.wAj;
        state.wBJ = state.wP2 & ~state.wAj;
        state.wBJ = state.wAp ^ state.wBJ;
        state.wBJ = state.wBJ & state.wF;
        state.wBJ = state.wBD ^ state.wBJ;
        state.wBJ = state.wH2 & state.wBJ;
        // wBD is rewritten here and again a few steps later as wX2 & ~wAj, so each read of wBD has
        // to stay between the assignment it expects and the next one.
        state.wBD = state.wX2 ^ state.wAj;
        state.wBd = state.wBD ^ state.wBd;
        state.wBd = state.wBd & ~state.wF;
        state.wBd = state.wBK ^ state.wBd;
        state.wAp = state.wP2 & ~state.wBD;
        state.wAp = state.wAp & state.wF;
        state.wBL = state.wBD ^ state.wBL;
        state.wBm = state.wBL ^ state.wBm;
        state.wBm = state.wH2 & state.wBm;
        state.wBm = state.wAq ^ state.wBm;
        state.wAJ = state.wBD ^ state.wAJ;
        state.wBG = state.wAJ ^ state.wBG;
        state.wAJ = state.wAj & ~state.wBg;
        state.wBD = state.wX2 & ~state.wAj;
        state.wAq = state.wF & ~state.wBD;
        state.wAq = state.wBK ^ state.wAq;
        state.wAq = state.wH2 & state.wAq;
        state.wBW = state.wBD ^ state.wBW;
        state.wBK = state.wF & ~state.wBW;
        state.wBK = state.wBq ^ state.wBK;
        state.wAq = state.wBK ^ state.wAq;
        state.wAq = state.wAq & ~state.wN;
        state.wAq = state.wBm ^ state.wAq;
        // wY is updated by XOR from the finished wAq chain; later it is combined with wA and wE2
        // to build a family of masks.
        state.wY = state.wAq ^ state.wY;
        state.wBW = state.wF & ~state.wBW;
        state.wBW = state.wAO ^ state.wBW;
        state.wCg = state.wBW ^ state.wCg;
        state.wBW = state.wBD | state.wAj;
        state.wCe = state.wBW ^ state.wCe;
        state.wBs = state.wCe ^ state.wBs;
        state.wBs = state.wH2 & state.wBs;
        state.wBs = state.wBk ^ state.wBs;
        state.wBs = state.wBs | state.wN;
        state.wBs = state.wBG ^ state.wBs;
        // wBs gets wC by XOR as its last step; it is read later when wAU and the wG2-based terms
        // are built.
        state.wBs = state.wBs ^ state.wC;
        state.wAH = state.wBW ^ state.wAH;
        state.wAp = state.wAH ^ state.wAp;
        state.wBJ = state.wAp ^ state.wBJ;
        state.wBJ = state.wBJ & ~state.wN;
        state.wBJ = state.wCg ^ state.wBJ;
        // wAc is updated here; its reads near the top of the method used the previous call's
        // value, and its later reads against wA2 use this one.
        state.wAc = state.wBJ ^ state.wAc;
        state.wBJ = state.wP2 & state.wBD;
        state.wBJ = state.wBD ^ state.wBJ;
        state.wBJ = state.wH2 & ~state.wBJ;
        state.wBJ = state.wBd ^ state.wBJ;
        state.wAT = state.wBJ ^ state.wAT;
        state.wG = state.wAT ^ state.wG;
        // wBe is rebuilt through a chain like the wAr one near the top (AND-NOT wE, XOR wAi, mask
        // by wM), plus an OR with wG2, and is then folded with wAx into wAd.
        state.wBe = state.wBe & ~state.wE;
        state.wBe = state.wAi ^ state.wBe;
        state.wBe = state.wBe & state.wM;
        state.wBe = state.wG2 | state.wBe;
        state.wBe = state.wAt ^ state.wBe;
        state.wAx = state.wBe ^ state.wAx;
        state.wAd = state.wAx ^ state.wAd;
        // wAd is read right after its update: bits set in the new wAd are cleared from wW, and wAN
        // becomes wAd & ~wAN.
        state.wW = state.wW & ~state.wAd;
        state.wAN = state.wAd & ~state.wAN;
        state.wAx = state.wE | state.wAi;
        state.wAx = state.wM & ~state.wAx;
        state.wAn = state.wAx ^ state.wAn;
        state.wAn = state.wO2 & state.wAn;
        state.wAn = state.wAh ^ state.wAn;
        // wZ is the next pivot, combined with wF2, wB and wBr. Example: wZ=1100 and wF2=1010 give
        // wZ & ~wF2 = 0100, wF2 & ~wZ = 0010, wZ & wF2 = 1000 and wF2 ^ wZ = 0110.
        state.wZ = state.wAn ^ state.wZ;
        state.wBM = state.wZ ^ state.wBM;
        state.wAn = state.wF2 | state.wZ;
        state.wAh = state.wB | state.wAn;
        state.wAh = state.wBr | state.wAh;
        state.wAn = state.wB | state.wAn;
        state.wAx = state.wZ & ~state.wF2;
        state.wBe = state.wAx & ~state.wB;
        state.wAt = state.wAx & ~state.wBr;
        state.wAT = state.wAx ^ state.wB;
        state.wAT = state.wAT ^ state.wBr;
        state.wBJ = state.wZ & ~state.wAx;
        state.wBd = state.wBr | state.wBJ;
        state.wBd = state.wZ ^ state.wBd;
        state.wBD = state.wBJ ^ state.wB;
        state.wBD = state.wBD & ~state.wBr;
        state.wBD = state.wCb ^ state.wBD;
        state.wAn = state.wBJ ^ state.wAn;
        state.wAn = state.wAn & ~state.wBr;
        state.wAn = state.wZ ^ state.wAn;
        state.wBJ = state.wAx & ~state.wB;
        state.wCb = state.wB | state.wAx;
        state.wAy = state.wCb ^ state.wAy;
        state.wCb = state.wZ & ~state.wB;
        state.wCg = state.wZ & state.wF2;
        state.wAp = state.wF2 ^ state.wZ;
        state.wAH = state.wAp & ~state.wB;
        state.wAH = state.wCg ^ state.wAH;
        state.wCf = state.wAH ^ state.wCf;
        state.wAH = state.wAp & ~state.wB;
        state.wAH = state.wAx ^ state.wAH;
        state.wCb = state.wAp ^ state.wCb;
        state.wCb = state.wBr | state.wCb;
        state.wAx = state.wF2 & ~state.wZ;
        state.wCg = state.wB | state.wAx;
        state.wCg = state.wAp ^ state.wCg;
        state.wCb = state.wCg ^ state.wCb;
        state.wCg = state.wB | state.wAx;
        state.wCg = state.wF2 ^ state.wCg;
        state.wBW = state.wBr | state.wCg;
        state.wAt = state.wCg ^ state.wAt;
        state.wCg = state.wAx | state.wZ;
        state.wBG = state.wCg & ~state.wB;
        state.wBA = state.wBG ^ state.wBA;
        state.wAh = state.wBG ^ state.wAh;
        state.wBG = state.wCg & ~state.wB;
        state.wBG = state.wZ ^ state.wBG;
        state.wBW = state.wBG ^ state.wBW;
        state.wBG = state.wCg & ~state.wB;
        state.wBG = state.wAp ^ state.wBG;
        state.wBG = state.wBr | state.wBG;
        state.wBJ = state.wCg ^ state.wBJ;
        state.wBG = state.wBJ ^ state.wBG;
        state.wBJ = state.wAx & ~state.wB;
        state.wBJ = state.wAp ^ state.wBJ;
        state.wBJ = state.wBr | state.wBJ;
        state.wBJ = state.wBM ^ state.wBJ;
        state.wBe = state.wAx ^ state.wBe;
        state.wBe = state.wBe ^ state.wBr;
        // wB2 and wZ2 are each rebuilt from their own old values and from wR2 or wH; the chain
        // lands in wAC and is then folded into wM2.
        state.wB2 = state.wR2 & ~state.wB2;
        state.wZ2 = state.wB2 & ~state.wZ2;
        state.wZ2 = state.wH & ~state.wZ2;
        state.wAC = state.wZ2 ^ state.wAC;
        state.wAC = state.wAC | state.wAl;
        state.wAC = state.wAZ ^ state.wAC;
        state.wM2 = state.wAC ^ state.wM2;
        // The new wM2 is combined with wE2, wBi, wBQ and wU2; several fields, among them wAZ, wH
        // and wB2, are overwritten here with terms that involve wM2.
        state.wAC = state.wM2 & ~state.wAX;
        state.wAC = state.wAC & ~state.wK;
        state.wAZ = state.wM2 & state.wE2;
        state.wAZ = state.wU2 ^ state.wAZ;
        state.wZ2 = state.wE2 ^ state.wM2;
        state.wH = state.wM2 & ~state.wBi;
        state.wH = state.wBi ^ state.wH;
        state.wH = state.wH | state.wK;
        state.wB2 = state.wM2 & state.wE2;
        state.wB2 = state.wAs ^ state.wB2;
        state.wAs = state.wM2 & ~state.wBQ;
        state.wAs = state.wBi ^ state.wAs;
        state.wR2 = state.wAs | state.wK;
        state.wR2 = state.wZ2 ^ state.wR2;
        state.wAs = state.wAs | state.wK;
        state.wAs = state.wB2 ^ state.wAs;
        state.wAs = state.wC | state.wAs;
        state.wB2 = state.wM2 & ~state.wU2;
        state.wB2 = state.wAU ^ state.wB2;
        state.wH = state.wB2 ^ state.wH;
        state.wBa = state.wM2 & state.wBa;
        state.wBa = state.wK | state.wBa;
        state.wB2 = state.wM2 & ~state.wE2;
        state.wB2 = state.wBQ ^ state.wB2;
        state.wBa = state.wB2 ^ state.wBa;
        state.wAs = state.wBa ^ state.wAs;
        state.wBz = state.wM2 & ~state.wBz;
        state.wBz = state.wAX ^ state.wBz;
        state.wAC = state.wBz ^ state.wAC;
        state.wBz = state.wM2 & ~state.wBQ;
        state.wBz = state.wBz & ~state.wK;
        state.wBz = state.wAZ ^ state.wBz;
        state.wBz = state.wBz & ~state.wC;
        state.wBz = state.wR2 ^ state.wBz;
        state.wBQ = state.wM2 & state.wBQ;
        state.wBQ = state.wBi ^ state.wBQ;
        state.wAz = state.wBQ ^ state.wAz;
        state.wAz = state.wC | state.wAz;
        state.wAz = state.wH ^ state.wAz;
        state.wH = state.wAg & ~state.wAz;
        state.wH = state.wAs ^ state.wH;
        // wAl is updated from wH, and a new split follows on wF and wN: wF & ~wAl, then wN & ~wH,
        // wN & wH and related terms, with wAd clearing bits at several points.
        state.wAl = state.wH ^ state.wAl;
        state.wH = state.wF & ~state.wAl;
        state.wBi = state.wN & ~state.wH;
        state.wR2 = state.wH ^ state.wN;
        state.wR2 = state.wR2 & ~state.wAd;
        state.wAZ = state.wN & state.wH;
        state.wAZ = state.wAZ & ~state.wAd;
        state.wAZ = state.wH ^ state.wAZ;
        state.wAX = state.wF & ~state.wH;
        state.wBa = state.wN & ~state.wAX;
        state.wBa = state.wAX ^ state.wBa;
        state.wAX = state.wN & ~state.wAX;
        state.wAX = state.wAd | state.wAX;
        state.wB2 = state.wN & ~state.wH;
        // wAU = wAl ^ wF marks bits where exactly one of the two is set; wN & wAU and wN & ~wAU
        // then split wN by that mask.
        state.wAU = state.wAl ^ state.wF;
        state.wZ2 = state.wN & state.wAU;
        state.wZ2 = state.wH ^ state.wZ2;
        state.wBM = state.wN & state.wAU;
        state.wAp = state.wAU ^ state.wN;
        state.wAp = state.wAp & ~state.wAd;
        state.wBi = state.wAU ^ state.wBi;
        state.wAX = state.wBi ^ state.wAX;
        state.wAU = state.wN & ~state.wAU;
        state.wAU = state.wH ^ state.wAU;
        // wW is built from wAU, and wV then keeps only the bits the result lacks; later terms are
        // masked by wV in the same way, as either wV & x or wV & ~x.
        state.wW = state.wAU ^ state.wW;
        state.wW = state.wV & ~state.wW;
        state.wAU = state.wAl & state.wF;
        state.wAU = state.wN & state.wAU;
        state.wAU = state.wF ^ state.wAU;
        state.wAU = state.wAd | state.wAU;
        state.wH = state.wN & ~state.wAl;
        state.wAU = state.wH ^ state.wAU;
        state.wBu = state.wAl & ~state.wBu;
        state.wBu = state.wAm ^ state.wBu;
        state.wM2 = state.wBu ^ state.wM2;
        state.wCi = state.wCi & ~state.wAl;
        state.wCi = state.wAI ^ state.wCi;
        // wE is updated a second time. Reads of wE between its first update and here used that
        // intermediate value; the reads below, such as the wAi and wW2 masks, use this one.
        state.wE = state.wCi ^ state.wE;
        state.wCi = state.wAl | state.wF;
        state.wBo = state.wCi ^ state.wBo;
        state.wBu = state.wAd & ~state.wBo;
        state.wBu = state.wBa ^ state.wBu;
        state.wBu = state.wV & ~state.wBu;
        state.wBo = state.wAd | state.wBo;
        state.wAm = state.wAd & ~state.wCi;
        state.wAm = state.wBi ^ state.wAm;
        state.wAm = state.wV & state.wAm;
        state.wBi = state.wN & state.wAl;
        state.wBh = state.wAl & ~state.wBh;
        state.wBh = state.wAI ^ state.wBh;
        // wA is updated and split against wI: wI ^ wA, wI & wA, wI & ~wA, wA & ~wI and wA | wI.
        // Example with wI=1100 and wA=1010: 0110, 1000, 0100, 0010 and 1110.
        state.wA = state.wBh ^ state.wA;
        state.wBh = state.wY & state.wA;
        state.wAI = state.wI ^ state.wA;
        state.wH = state.wI & state.wA;
        state.wCg = state.wI & ~state.wA;
        // wA | (wI & ~wA) equals wA | wI, the same value wAO is given below.
        state.wBk = state.wA | state.wCg;
        state.wCe = state.wA & ~state.wI;
        state.wAO = state.wA | state.wI;
        state.wAq = state.wN & ~state.wAl;
        state.wAq = state.wAl ^ state.wAq;
        state.wBm = state.wAq & ~state.wAd;
        state.wCc = state.wAl & state.wCc;
        state.wCc = state.wS ^ state.wCc;
        state.wO = state.wCc ^ state.wO;
        state.wBt = state.wAl ^ state.wBt;
        state.wAN = state.wBt ^ state.wAN;
        state.wAp = state.wBt ^ state.wAp;
        state.wAp = state.wV & state.wAp;
        state.wAp = state.wAN ^ state.wAp;
        state.wAN = state.wAl & ~state.wF;
        state.wBM = state.wAN ^ state.wBM;
        state.wR2 = state.wBM ^ state.wR2;
        state.wW = state.wR2 ^ state.wW;
        state.wBv = state.wAN ^ state.wBv;
        state.wBv = state.wBv & ~state.wAd;
        state.wBv = state.wZ2 ^ state.wBv;
        state.wBv = state.wV & state.wBv;
        state.wBv = state.wAZ ^ state.wBv;
        state.wBv = state.wAL | state.wBv;
        state.wBi = state.wAN ^ state.wBi;
        state.wBi = state.wV & ~state.wBi;
        state.wBi = state.wAX ^ state.wBi;
        state.wBv = state.wBi ^ state.wBv;
        // wI2 takes in wBv; it is read later as a mask when wBI is built from wG and wA2.
        state.wI2 = state.wBv ^ state.wI2;
        state.wBv = state.wN & state.wAN;
        state.wBv = state.wAN ^ state.wBv;
        state.wBv = state.wBv & ~state.wAd;
        state.wBv = state.wCi ^ state.wBv;
        state.wBu = state.wBv ^ state.wBu;
        state.wBu = state.wBu & ~state.wAL;
        state.wBu = state.wW ^ state.wBu;
        state.wBu = state.wBu ^ state.wAg;
        state.wB2 = state.wAN ^ state.wB2;
        state.wBm = state.wB2 ^ state.wBm;
        state.wAm = state.wBm ^ state.wAm;
        state.wAN = state.wF | state.wAN;
        state.wBm = state.wAN ^ state.wN;
        state.wBm = state.wBm & ~state.wAd;
        state.wBm = state.wAq ^ state.wBm;
        state.wBm = state.wV & ~state.wBm;
        state.wBm = state.wAU ^ state.wBm;
        state.wBm = state.wAL | state.wBm;
        state.wBm = state.wAp ^ state.wBm;
        // wAi is updated from the wBm chain. Before this point wAi fed wAA, wBw, wBk and wAx;
        // after it, the new value is split against wE and wBs.
        state.wAi = state.wBm ^ state.wAi;
        state.wBm = state.wE | state.wAi;
        state.wBm = state.wAi ^ state.wBm;
        state.wAp = state.wAi & ~state.wE;
        state.wAU = state.wAi & ~state.wBs;
        state.wAq = state.wAi & ~state.wE;
        state.wB2 = state.wE | state.wAi;
        state.wW = state.wAi & ~state.wE;
        state.wAN = state.wN & state.wAN;
        state.wAN = state.wCi ^ state.wAN;
        state.wBo = state.wAN ^ state.wBo;
        state.wBo = state.wV & state.wBo;
        state.wAN = state.wAd | state.wAN;
        state.wAN = state.wBa ^ state.wAN;
        state.wBo = state.wAN ^ state.wBo;
        state.wBo = state.wBo & ~state.wAL;
        state.wBo = state.wAm ^ state.wBo;
        // wK2 takes in wBo; its later reads, which mask the wC2 and wBb results, see this value,
        // while the read near the top of the method saw the old one.
        state.wK2 = state.wBo ^ state.wK2;
        state.wAz = state.wAz & ~state.wAg;
        state.wAz = state.wAs ^ state.wAz;
        // wAb is the next pivot, split against wD, wT, wBg, wBP, wAA and wL; wBg here still holds
        // wT & wD, set after wD was updated.
        state.wAb = state.wAz ^ state.wAb;
        state.wAz = state.wD ^ state.wAb;
        state.wAz = state.wAz & ~state.wL;
        state.wAs = state.wAb & state.wBg;
        state.wAs = state.wAs & ~state.wL;
        state.wBo = state.wAb & state.wBP;
        state.wBo = state.wAA ^ state.wBo;
        state.wBo = state.wBo & ~state.wL;
        state.wAm = state.wAb & state.wAA;
        state.wAm = state.wAA ^ state.wAm;
        state.wAN = state.wAb & ~state.wD;
        state.wAN = state.wAN & state.wL;
        state.wBa = state.wAb & ~state.wT;
        state.wBj = state.wBa ^ state.wBj;
        state.wBj = state.wAj & state.wBj;
        state.wBa = state.wAb & ~state.wT;
        state.wBa = state.wAQ ^ state.wBa;
        state.wBo = state.wBa ^ state.wBo;
        state.wBj = state.wBo ^ state.wBj;
        state.wBj = state.wBj | state.wH2;
        state.wBo = state.wAR ^ state.wAb;
        state.wBo = state.wBo ^ state.wL;
        state.wBa = state.wAb & ~state.wD;
        state.wBa = state.wD ^ state.wBa;
        state.wCi = state.wBa & ~state.wL;
        state.wCi = state.wAA ^ state.wCi;
        state.wBa = state.wL | state.wBa;
        state.wBa = state.wAb ^ state.wBa;
        state.wBa = state.wAj & state.wBa;
        state.wBa = state.wCi ^ state.wBa;
        state.wBj = state.wBa ^ state.wBj;
        // wC2 takes in wBj and is split against wBT, wCg, wCe and wAI; the three masks with wBT
        // start out identical and then diverge.
        state.wC2 = state.wBj ^ state.wC2;
        state.wBj = state.wC2 & ~state.wBT;
        state.wBa = state.wC2 & ~state.wBT;
        state.wCi = state.wCg & state.wC2;
        state.wCi = state.wK2 | state.wCi;
        state.wBv = state.wC2 & ~state.wBT;
        state.wBv = state.wC2 ^ state.wBv;
        state.wBi = state.wAI & ~state.wC2;
        state.wAX = state.wC2 & ~state.wCe;
        state.wAX = state.wAX & ~state.wK2;
        state.wAZ = state.wAb & ~state.wD;
        state.wAZ = state.wBg ^ state.wAZ;
        state.wAv = state.wAZ ^ state.wAv;
        state.wAv = state.wAj & state.wAv;
        state.wAZ = state.wAb & state.wBg;
        state.wAZ = state.wAA ^ state.wAZ;
        state.wZ2 = state.wAb & state.wT;
        state.wAN = state.wZ2 ^ state.wAN;
        state.wAN = state.wAj & state.wAN;
        state.wAN = state.wAs ^ state.wAN;
        state.wAN = state.wH2 | state.wAN;
        state.wZ2 = state.wL | state.wZ2;
        state.wZ2 = state.wAm ^ state.wZ2;
        state.wAv = state.wZ2 ^ state.wAv;
        state.wAR = state.wAb & state.wAR;
        state.wAR = state.wD ^ state.wAR;
        state.wAr = state.wAR ^ state.wAr;
        state.wAr = state.wAj & ~state.wAr;
        state.wBP = state.wBP ^ state.wAb;
        state.wAR = state.wAb & ~state.wBg;
        state.wAR = state.wBN ^ state.wAR;
        state.wAR = state.wL & ~state.wAR;
        state.wAR = state.wAZ ^ state.wAR;
        state.wAJ = state.wAR ^ state.wAJ;
        state.wAN = state.wAJ ^ state.wAN;
        // wE2 takes in wAN and is split against wA and wY. Example: wE2=1100 and wA=1010 give wE2
        // & wA = 1000 and wE2 & ~wA = 0100; wE2 & ~wBN then yields 1000 again, since removing the
        // part outside wA leaves the part inside.
        state.wE2 = state.wAN ^ state.wE2;
        state.wAN = state.wM2 & state.wE2;
        state.wAJ = state.wE2 & state.wA;
        state.wAR = state.wY & state.wAJ;
        state.wBh = state.wAJ ^ state.wBh;
        state.wBN = state.wE2 & ~state.wA;
        state.wZ2 = state.wE2 & ~state.wBN;
        state.wAm = state.wY & ~state.wZ2;
        state.wAs = state.wY & ~state.wBN;
        state.wR2 = state.wY & state.wBN;
        state.wBM = state.wY & state.wBN;
        state.wBt = state.wY & state.wBN;
        state.wBt = state.wA ^ state.wBt;
        state.wAR = state.wBN ^ state.wAR;
        state.wCc = state.wY & state.wBN;
        state.wBN = state.wY & ~state.wBN;
        state.wBN = state.wA ^ state.wBN;
        state.wS = state.wY & ~state.wE2;
        state.wS = state.wE2 ^ state.wS;
        state.wBK = state.wA ^ state.wE2;
        state.wAs = state.wBK ^ state.wAs;
        state.wBq = state.wY & ~state.wBK;
        state.wBq = state.wAJ ^ state.wBq;
        state.wAJ = state.wY & state.wBK;
        state.wAJ = state.wZ2 ^ state.wAJ;
        state.wZ2 = state.wA | state.wE2;
        state.wCc = state.wZ2 ^ state.wCc;
        state.wAm = state.wZ2 ^ state.wAm;
        state.wBL = state.wY & ~state.wE2;
        state.wBL = state.wBK ^ state.wBL;
        state.wAB = state.wY & ~state.wE2;
        state.wAB = state.wZ2 ^ state.wAB;
        state.wZ2 = state.wA & ~state.wE2;
        state.wBR = state.wY & state.wZ2;
        state.wBM = state.wZ2 ^ state.wBM;
        state.wBH = state.wZ2 | state.wE2;
        state.wBy = state.wY & state.wBH;
        state.wBy = state.wBK ^ state.wBy;
        state.wBB = state.wY & state.wBH;
        state.wBB = state.wA ^ state.wBB;
        state.wBY = state.wAb & ~state.wAQ;
        state.wBY = state.wAA ^ state.wBY;
        state.wBY = state.wL | state.wBY;
        state.wBY = state.wAZ ^ state.wBY;
        state.wAr = state.wBY ^ state.wAr;
        state.wAr = state.wAr & ~state.wH2;
        state.wAr = state.wAv ^ state.wAr;
        // wQ takes in wAr and is split against wG; wQ & ~wG shares no bits with wG, so XORing wG
        // in gives wQ | wG.
        state.wQ = state.wAr ^ state.wQ;
        state.wAr = state.wQ & ~state.wG;
        state.wAr = state.wG ^ state.wAr;
        state.wAv = state.wQ & ~state.wG;
        state.wBY = state.wG ^ state.wQ;
        state.wAZ = state.wQ & state.wG;
        state.wAQ = state.wAb & ~state.wAQ;
        state.wAQ = state.wBg ^ state.wAQ;
        state.wAz = state.wAQ ^ state.wAz;
        state.wAQ = state.wAj & ~state.wAz;
        state.wAQ = state.wBo ^ state.wAQ;
        state.wAz = state.wAj & state.wAz;
        state.wBo = state.wT ^ state.wAb;
        state.wBo = state.wBo & ~state.wL;
        state.wBo = state.wBP ^ state.wBo;
        state.wAz = state.wBo ^ state.wAz;
        state.wAz = state.wAz & ~state.wH2;
        state.wAz = state.wAQ ^ state.wAz;
        // wW2 takes in wAz and is then split against wAi and wE, giving terms such as wAQ, wBP,
        // wBg, wAA, wAE, wAD, wAY, wAe and wBp.
        state.wW2 = state.wAz ^ state.wW2;
        state.wAz = state.wAi | state.wW2;
        state.wW = state.wAz ^ state.wW;
        state.wAQ = state.wAz & ~state.wAi;
        state.wAQ = state.wE | state.wAQ;
        state.wBo = state.wW2 & state.wAi;
        state.wBP = state.wE | state.wBo;
        state.wBP = state.wAz ^ state.wBP;
        state.wBg = state.wE | state.wBo;
        state.wAA = state.wAi & ~state.wBo;
        state.wBC = state.wAA ^ state.wE;
        state.wAq = state.wW2 ^ state.wAq;
        state.wAE = state.wW2 ^ state.wAi;
        state.wAD = state.wE | state.wAE;
        state.wAD = state.wBo ^ state.wAD;
        state.wAY = state.wAE & ~state.wE;
        state.wAY = state.wAz ^ state.wAY;
        state.wAz = state.wW2 & ~state.wAi;
        state.wBg = state.wAz ^ state.wBg;
        state.wAe = state.wAz & ~state.wE;
        state.wAe = state.wAi ^ state.wAe;
        state.wBp = state.wAz & ~state.wE;
        state.wAz = state.wAz & ~state.wE;
        state.wAz = state.wAE ^ state.wAz;
        // wAK gets wBQ, is ORed with wC and XORed with wAC; wAg & ~wAK then picks bits to combine
        // with wBz before wX takes in the result.
        state.wAK = state.wBQ ^ state.wAK;
        state.wAK = state.wC | state.wAK;
        state.wAK = state.wAC ^ state.wAK;
        state.wAC = state.wAg & ~state.wAK;
        state.wAC = state.wBz ^ state.wAC;
        // wX is updated and used at once, as an OR or AND-NOT mask, on the wBI, wAu, wBU, wBO,
        // wAw, wBZ, wN2 and wBV values held over from the wAS block.
        state.wX = state.wAC ^ state.wX;
        state.wBI = state.wX | state.wBI;
        state.wBI = state.wAV ^ state.wBI;
        state.wBI = state.wBE | state.wBI;
        state.wAu = state.wX | state.wAu;
        state.wAu = state.wBx ^ state.wAu;
        state.wBU = state.wX | state.wBU;
        state.wBU = state.wAo ^ state.wBU;
        state.wBU = state.wBU & ~state.wBE;
        state.wBO = state.wBO & ~state.wX;
        state.wBO = state.wAW ^ state.wBO;
        state.wAw = state.wX | state.wAw;
        state.wAw = state.wBc ^ state.wAw;
        state.wAw = state.wBE | state.wAw;
        state.wAw = state.wBO ^ state.wAw;
        state.wO2 = state.wAw ^ state.wO2;
        state.wAw = state.wO2 | state.wE;
        state.wBO = state.wB2 & ~state.wO2;
        state.wBZ = state.wX | state.wBZ;
        state.wBZ = state.wCh ^ state.wBZ;
        state.wBI = state.wBZ ^ state.wBI;
        // wA2 is updated; the masks below against wAc use the new value, whereas the reads near
        // the top of the method used the previous call's.
        state.wA2 = state.wBI ^ state.wA2;
        state.wBI = state.wG & ~state.wA2;
        state.wBI = state.wI2 & ~state.wBI;
        // wBZ, wCh, wAo, wBx and wAV all start as wAc & ~wA2. Example: wAc=1100 and wA2=1010 give
        // 0100, while wAc & wA2 gives 1000.
        state.wBZ = state.wAc & ~state.wA2;
        state.wCh = state.wAc & ~state.wA2;
        state.wBc = state.wAc & state.wA2;
        state.wAW = state.wAc & state.wA2;
        state.wAW = state.wE & ~state.wAW;
        state.wAo = state.wAc & ~state.wA2;
        state.wAv = state.wA2 & state.wAv;
        state.wBY = state.wBY & ~state.wA2;
        state.wBx = state.wAc & ~state.wA2;
        state.wBx = state.wBx & state.wE;
        state.wAV = state.wAc & ~state.wA2;
        state.wN2 = state.wN2 & ~state.wX;
        state.wN2 = state.wBX ^ state.wN2;
        state.wN2 = state.wBE | state.wN2;
        state.wN2 = state.wAu ^ state.wN2;
        state.wK = state.wN2 ^ state.wK;
        state.wBV = state.wBV & ~state.wX;
        state.wBV = state.wBw ^ state.wBV;
        state.wBU = state.wBV ^ state.wBU;
        // wBb is updated and split against wCe, wI, wBk, wAO, wAI, wA and wC2; wI here is the
        // value set earlier in this call.
        state.wBb = state.wBU ^ state.wBb;
        state.wBU = state.wBb & state.wCe;
        state.wBU = state.wBU & ~state.wC2;
        state.wBV = state.wCe ^ state.wBb;
        state.wBV = state.wC2 | state.wBV;
        state.wBw = state.wBb & state.wI;
        state.wBw = state.wH ^ state.wBw;
        state.wH = state.wBw & ~state.wC2;
        state.wN2 = state.wBb & state.wBk;
        state.wN2 = state.wC2 | state.wN2;
        state.wAu = state.wBb & ~state.wAO;
        state.wAu = state.wAI ^ state.wAu;
        state.wBi = state.wAu ^ state.wBi;
        state.wBi = state.wBi & ~state.wK2;
        state.wBi = state.wBU ^ state.wBi;
        state.wBU = state.wBb & ~state.wI;
        state.wBU = state.wAI ^ state.wBU;
        state.wN2 = state.wBU ^ state.wN2;
        state.wBU = state.wBb & state.wI;
        state.wBU = state.wI ^ state.wBU;
        state.wBU = state.wC2 | state.wBU;
        state.wCg = state.wBb & state.wCg;
        state.wBV = state.wCg ^ state.wBV;
        state.wBV = state.wBV | state.wK2;
        state.wCg = state.wBb & state.wI;
        state.wCg = state.wCe ^ state.wCg;
        state.wCg = state.wCg & ~state.wC2;
        state.wCg = state.wBw ^ state.wCg;
        state.wCg = state.wCg & ~state.wK2;
        state.wCg = state.wN2 ^ state.wCg;
        state.wN2 = state.wC2 | state.wBb;
        state.wN2 = state.wK2 & state.wN2;
        state.wBw = state.wBb & ~state.wAI;
        state.wBw = state.wI ^ state.wBw;
        state.wBX = state.wC2 | state.wBw;
        state.wAC = state.wBb & ~state.wI;
        state.wAC = state.wC2 | state.wAC;
        state.wAC = state.wBw ^ state.wAC;
        state.wAO = state.wBb & ~state.wAO;
        state.wAO = state.wCe ^ state.wAO;
        state.wBw = state.wBb & state.wCe;
        state.wBw = state.wA ^ state.wBw;
        state.wBw = state.wC2 | state.wBw;
        state.wBw = state.wAu ^ state.wBw;
        state.wAX = state.wBw ^ state.wAX;
        state.wBw = state.wBb & ~state.wA;
        state.wBw = state.wAI ^ state.wBw;
        state.wBU = state.wBw ^ state.wBU;
        state.wN2 = state.wBU ^ state.wN2;
        state.wBU = state.wK2 | state.wBU;
        state.wBU = state.wAC ^ state.wBU;
        state.wH = state.wBw ^ state.wH;
        state.wH = state.wH | state.wK2;
        state.wH = state.wAO ^ state.wH;
        state.wAO = state.wBb & ~state.wCe;
        state.wAO = state.wI ^ state.wAO;
        state.wAO = state.wAO & ~state.wC2;
        state.wBV = state.wAO ^ state.wBV;
        state.wBk = state.wBb & state.wBk;
        state.wBk = state.wCe ^ state.wBk;
        state.wBX = state.wBk ^ state.wBX;
        state.wCi = state.wBX ^ state.wCi;
        // wAg = wAK & ~wAg reads its own old value; wAg then goes into wJ2, which drives the masks
        // on wT2, wB and wAf that follow.
        state.wAg = state.wAK & ~state.wAg;
        state.wAg = state.wBz ^ state.wAg;
        state.wJ2 = state.wAg ^ state.wJ2;
        state.wCf = state.wJ2 | state.wCf;
        state.wCf = state.wBD ^ state.wCf;
        state.wCf = state.wCf & state.wR;
        state.wAn = state.wAn & ~state.wJ2;
        state.wAn = state.wBe ^ state.wAn;
        state.wAx = state.wJ2 | state.wAx;
        state.wAx = state.wAT ^ state.wAx;
        state.wAT = state.wT2 & ~state.wJ2;
        state.wBe = state.wT2 & ~state.wAT;
        state.wBD = state.wD2 | state.wBe;
        state.wAg = state.wB | state.wBe;
        state.wBe = state.wB | state.wBe;
        state.wBe = state.wAf & state.wBe;
        state.wBz = state.wAT & ~state.wB;
        state.wBz = state.wAT ^ state.wBz;
        state.wBz = state.wAf & state.wBz;
        state.wCb = state.wCb & ~state.wJ2;
        state.wCb = state.wBW ^ state.wCb;
        state.wCf = state.wCb ^ state.wCf;
        // wG2 is updated from wCf; after this it is read only a few times, together with wBs and
        // wAi.
        state.wG2 = state.wCf ^ state.wG2;
        state.wCf = state.wG2 | state.wBs;
        state.wCf = state.wBs ^ state.wCf;
        state.wCb = state.wCf & state.wAi;
        state.wCf = state.wCf & state.wAi;
        state.wBW = state.wAi & ~state.wG2;
        state.wBW = state.wAa & ~state.wBW;
        state.wAK = state.wG2 | state.wBs;
        state.wBX = state.wAK & ~state.wAi;
        state.wAK = state.wAi | state.wAK;
        state.wBk = state.wJ2 ^ state.wB;
        state.wBk = state.wAf & state.wBk;
        state.wCe = state.wJ2 & ~state.wB;
        state.wCe = state.wT2 ^ state.wCe;
        state.wCe = state.wAf & ~state.wCe;
        state.wCe = state.wT2 ^ state.wCe;
        state.wCe = state.wD2 | state.wCe;
        state.wCe = state.wBz ^ state.wCe;
        state.wCe = state.wCe & ~state.wL2;
        state.wBA = state.wJ2 | state.wBA;
        state.wBA = state.wAh ^ state.wBA;
        state.wBA = state.wR & ~state.wBA;
        state.wBA = state.wAn ^ state.wBA;
        // wBF takes in wBA and is used as a mask on wBV, wAX, wC2 and wBv and as an OR with wBi
        // and wH; these feed wN, wT, wBE and wH.
        state.wBF = state.wBA ^ state.wBF;
        state.wBV = state.wBV & ~state.wBF;
        state.wBV = state.wN2 ^ state.wBV;
        // wN is updated after all of its reads in the wF and wAl blocks, so those reads used the
        // previous call's value.
        state.wN = state.wBV ^ state.wN;
        state.wAX = state.wAX & ~state.wBF;
        state.wAX = state.wCi ^ state.wAX;
        // wT gets its second XOR of the call, the first being from wAm near the top; reads in
        // between, such as those against wD and wAb, saw the intermediate value.
        state.wT = state.wAX ^ state.wT;
        state.wAX = state.wC2 & ~state.wBF;
        state.wBi = state.wBF | state.wBi;
        state.wBi = state.wCg ^ state.wBi;
        state.wBE = state.wBi ^ state.wBE;
        state.wH = state.wBF | state.wH;
        state.wH = state.wBU ^ state.wH;
        // wH ends as (wBF | wH) ^ wBU ^ wR, where wR is the value folded in near the top of this
        // call.
        state.wH = state.wH ^ state.wR;
        state.wBv = state.wBv & ~state.wBF;
        state.wAy = state.wJ2 | state.wAy;
        state.wAy = state.wBd ^ state.wAy;
        state.wAy = state.wAy & state.wR;
        // wBd = wJ2 ^ wT2 is folded into wCd; wBU and the new wCd then mix in wAf, the second as
        // wAf | wCd.
        state.wBd = state.wJ2 ^ state.wT2;
        state.wCd = state.wBd ^ state.wCd;
        state.wBU = state.wCd ^ state.wAf;
        state.wCd = state.wAf | state.wCd;
        // wBi = wJ2 & ~wT2 marks the wJ2 bits outside wT2 and feeds wCg, wAP, wCi, wBV and wAg in
        // the closing steps.
        state.wBi = state.wJ2 & ~state.wT2;
        state.wCg = state.wBi ^ state.wB;
        state.wCg = state.wCg ^ state.wAf;
        state.wAP = state.wBi ^ state.wAP;
        state.wBe = state.wAP ^ state.wBe;
        state.wBe = state.wBe & ~state.wD2;
        state.wCi = state.wBi & ~state.wB;
        state.wBV = state.wBi & ~state.wB;
        state.wBV = state.wAT ^ state.wBV;
        state.wAg = state.wBi ^ state.wAg;
        state.wN2 = state.wAf & ~state.wAg;
        state.wN2 = state.wBV ^ state.wN2;
        state.wBe = state.wN2 ^ state.wBe;
        state.wAg = state.wAf & state.wAg;
        // wN2 is set to wJ2 & ~wB twice: once XORed with wAT for wBk, then again as the base of
        // wAf & ~wN2.
        state.wN2 = state.wJ2 & ~state.wB;
        state.wN2 = state.wAT ^ state.wN2;
        state.wBk = state.wN2 ^ state.wBk;
        state.wBk = state.wBk & ~state.wD2;
        state.wN2 = state.wJ2 & ~state.wB;
        state.wN2 = state.wAf & ~state.wN2;
        // wBV = (wB | wJ2) ^ wAT reuses wAT = wT2 & ~wJ2, set at the start of the wJ2 block and
        // not changed since.
        state.wBV = state.wB | state.wJ2;
        state.wBV = state.wAT ^ state.wBV;
        state.wBA = state.wBV | state.wAf;
    }

}
