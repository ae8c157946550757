/*
 * A plain holder of mutable long words, with no methods and no constructor code: any code that
 * holds an instance reads and writes the fields directly, so every holder of the same instance
 * sees the others' writes at once. A new instance starts with every word at zero, and nothing here
 * resets it, so reuse of an instance carries the previous words forward unless the caller
 * overwrites them.
 */
package crypto;

/**
 * The words that the round transforms (BitsliceRound, BitslicedRoundTransform, RoundFunction) read and
 * write in place. Each field is one bitsliced word: bit i of every word belongs to block i.
 */
final class CipherState {
    /**
     * The s-words. The numbering skips some indices (there is no s5, s20 or s28, for example), so
     * code must name each field as declared and cannot assume every index in the range exists.
     */
    long s0, s1, s2, s3, s4, s6, s7, s8, s9, s10, s11, s12;
    long s13, s14, s15, s16, s17, s18, s19, s21, s22, s23, s24, s25;
    long s26, s27, s29, s30, s31, s32, s33, s34, s35, s36, s37, s38;
    long s39, s40, s41, s42, s43, s44, s45, s46, s47, s48, s50, s51;
    long s52, s53, s54, s55, s56, s57, s58, s59, s60, s61, s62, s63;
    long s64, s65, s66, s67, s68, s69, s70, s71, s72, s73, s74, s75;
    long s76, s77, s78, s79, s80, s81, s82, s83, s85, s86, s87, s88;
    long s89, s90, s91, s92, s93, s94, s95, s96, s97, s98, s99, s100;
    long s101, s102, s103, s104, s105, s106, s107, s108, s109, s110, s111, s112;
    long s113, s114, s115, s116, s117, s118, s119, s120, s121, s122, s124, s125;
    long s126, s127, s128, s129, s130, s131, s132, s133, s134, s136, s137, s138;
    long s139, s140, s141, s142, s143, s144, s145, s146, s147, s148, s149, s150;
    long s151, s152, s153, s154, s155, s156, s157, s158, s159, s160, s161, s162;
    long s163, s164, s165, s166, s167, s168, s169, s170, s171, s172, s173, s174;
    long s175, s176, s177, s178, s179, s180, s181, s182, s183, s184, s185, s186;
    long s187, s188;
    /**
     * The lane-words. Their numbering also has gaps (no lane7, lane15 or lane19), so they cannot
     * be addressed as a dense run of indices.
     */
    long lane0, lane1, lane2, lane3, lane4, lane5, lane6, lane8, lane9, lane10, lane11, lane12;
    long lane13, lane14, lane16, lane17, lane18, lane20, lane21, lane22, lane23, lane24, lane25, lane26;
    long lane27, lane28, lane29, lane30, lane31, lane32, lane33, lane34, lane35, lane36, lane37, lane38;
    long lane39, lane40, lane41, lane42, lane43, lane44, lane45, lane46, lane47, lane49, lane50, lane51;
    long lane52, lane53, lane54, lane55, lane56, lane58, lane59, lane60, lane61, lane62, lane63, lane64;
    long lane65, lane66, lane67, lane68, lane69, lane70, lane71, lane72, lane73, lane74, lane75, lane76;
    long lane77, lane78, lane79, lane80, lane81, lane82, lane83, lane84, lane85, lane86, lane87, lane88;
    long lane89, lane90, lane91, lane92, lane93, lane94, lane95, lane96, lane97, lane98, lane99, lane100;
    long lane101, lane102, lane103, lane104, lane105, lane106, lane107, lane108, lane109, lane110, lane111, lane112;
    long lane113, lane114, lane115, lane116, lane117, lane118, lane119, lane120, lane121, lane122, lane123, lane124;
    long lane125, lane126, lane127, lane128, lane129, lane130, lane131, lane132, lane133, lane134, lane135, lane136;
    long lane137, lane138, lane139, lane140, lane141, lane142, lane143, lane144, lane145, lane146, lane147, lane148;
    long lane149, lane150, lane151, lane152, lane153, lane154, lane155, lane156, lane157, lane158, lane159, lane160;
    long lane161, lane162, lane163, lane164;
    /**
     * The w-words follow a letter naming with no numeric order; a field is found only by its exact
     * name, and like all the others it is zero until written.
     */
    long wA, wB, wC, wD, wE, wF, wG, wH, wI, wJ, wK, wL;
    long wM, wN, wO, wP, wQ, wR, wS, wT, wU, wV, wW, wX;
    long wY, wZ, wA2, wAA, wAB, wAC, wAD, wAE, wAH, wAI, wAJ, wAK;
    long wAL, wAN, wAO, wAP, wAQ, wAR, wAS, wAT, wAU, wAV, wAW, wAX;
    long wAY, wAZ, wAa, wAb, wAc, wAd, wAe, wAf, wAg, wAh, wAi, wAj;
    long wAk, wAl, wAm, wAn, wAo, wAp, wAq, wAr, wAs, wAt, wAu, wAv;
    long wAw, wAx, wAy, wAz, wB2, wBA, wBB, wBC, wBD, wBE, wBF, wBG;
    long wBH, wBI, wBJ, wBK, wBL, wBM, wBN, wBO, wBP, wBQ, wBR, wBT;
    long wBU, wBV, wBW, wBX, wBY, wBZ, wBa, wBb, wBc, wBd, wBe, wBg;
    long wBh, wBi, wBj, wBk, wBl, wBm, wBo, wBp, wBq, wBr, wBs, wBt;
    long wBu, wBv, wBw, wBx, wBy, wBz, wC2, wCb, wCc, wCd, wCe, wCf;
    long wCg, wCh, wCi, wD2, wE2, wF2, wG2, wH2, wI2, wJ2, wK2, wL2;
    long wM2, wN2, wO2, wP2, wR2, wT2, wU2, wW2, wX2, wZ2;
}
