/*
 * Holds the bank-city list split into twenty-six letter buckets, each a List of IdBean2 kept in a
 * field named by its capital letter. Values arrive either through the no-argument constructor plus
 * parsing, or through the 26-argument constructor, whose parameter order differs from the field
 * order. Getters hand back the stored list itself and setters replace it, so nothing is copied. A
 * consumer that shows every letter must read all twenty-six getters and skip the null ones.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Bank cities grouped by initial letter: one list of IdBean2 in each field, Z and A through Y.
 */
public class CitiesByLetter {
    /**
     * Declared as Z first, then A to G, with H to Y further down after the constructor. The order
     * of declaration has no effect on which list a getter returns.
     */
    private List<IdBean2> Z;
    private List<IdBean2> A;
    private List<IdBean2> B;
    private List<IdBean2> C;
    private List<IdBean2> D;
    private List<IdBean2> E;
    private List<IdBean2> F;
    private List<IdBean2> G;

    /**
     * Takes the lists in the order C, G, Z, A, B, D, E, F, then H through Y.
     */
    public CitiesByLetter(List<IdBean2> cList, List<IdBean2> gList, List<IdBean2> zList, List<IdBean2> aList, List<IdBean2> bList, List<IdBean2> dList, List<IdBean2> eList, List<IdBean2> fList, List<IdBean2> hList, List<IdBean2> iList, List<IdBean2> jList, List<IdBean2> kList, List<IdBean2> lList, List<IdBean2> mList, List<IdBean2> nList, List<IdBean2> oList, List<IdBean2> pList, List<IdBean2> qList, List<IdBean2> rList, List<IdBean2> sList, List<IdBean2> tList, List<IdBean2> uList, List<IdBean2> vList, List<IdBean2> wList, List<IdBean2> xList, List<IdBean2> yList) {
        // Each parameter goes to the field of its own letter, not its position: the first
        // argument, cList, lands in C and the third, zList, in Z. A caller passing lists
        // alphabetically would put its A list into C, its B list into G and its C list into Z. The
        // lists are stored by reference, so later changes by the caller show up here.
        this.Z = zList;
        this.A = aList;
        this.B = bList;
        this.C = cList;
        this.D = dList;
        this.E = eList;
        this.F = fList;
        this.G = gList;
        this.H = hList;
        this.I = iList;
        this.J = jList;
        this.K = kList;
        this.L = lList;
        this.M = mList;
        this.N = nList;
        this.O = oList;
        this.P = pList;
        this.Q = qList;
        this.R = rList;
        this.S = sList;
        this.T = tList;
        this.U = uList;
        this.V = vList;
        this.W = wList;
        this.X = xList;
        this.Y = yList;
    }

    /**
     * H to Y are ordinary instance fields that the constructor above sets and the no-argument
     * constructor leaves null.
     */
    private List<IdBean2> H;
    private List<IdBean2> I;
    private List<IdBean2> J;
    private List<IdBean2> K;
    private List<IdBean2> L;
    private List<IdBean2> M;
    private List<IdBean2> N;
    private List<IdBean2> O;
    private List<IdBean2> P;
    private List<IdBean2> Q;
    private List<IdBean2> R;
    private List<IdBean2> S;
    private List<IdBean2> T;
    private List<IdBean2> U;
    private List<IdBean2> V;
    private List<IdBean2> W;
    private List<IdBean2> X;
    private List<IdBean2> Y;

    /**
     * Returns the stored reference or null, never an empty list in its place; edits through the
     * returned list change this object.
     */
    public List<IdBean2> getZ() {
        return Z;
    }

    /**
     * Replaces the whole bucket with the given list, uncopied; passing null puts it back in the
     * unset state.
     */
    public void setZ(List<IdBean2> zList) {
        this.Z = zList;
    }

    public List<IdBean2> getA() {
        return A;
    }

    public void setA(List<IdBean2> aList) {
        this.A = aList;
    }

    public List<IdBean2> getB() {
        return B;
    }

    public void setB(List<IdBean2> bList) {
        this.B = bList;
    }

    public List<IdBean2> getD() {
        return D;
    }

    public void setD(List<IdBean2> dList) {
        this.D = dList;
    }

    public List<IdBean2> getE() {
        return E;
    }

    public void setE(List<IdBean2> eList) {
        this.E = eList;
    }

    public List<IdBean2> getF() {
        return F;
    }

    public void setF(List<IdBean2> fList) {
        this.F = fList;
    }

    public List<IdBean2> getH() {
        return H;
    }

    public void setH(List<IdBean2> hList) {
        this.H = hList;
    }

    public List<IdBean2> getI() {
        return I;
    }

    public void setI(List<IdBean2> iList) {
        this.I = iList;
    }

    public List<IdBean2> getJ() {
        return J;
    }

    public void setJ(List<IdBean2> jList) {
        this.J = jList;
    }

    public List<IdBean2> getK() {
        return K;
    }

    public void setK(List<IdBean2> kList) {
        this.K = kList;
    }

    public List<IdBean2> getL() {
        return L;
    }

    public void setL(List<IdBean2> lList) {
        this.L = lList;
    }

    public List<IdBean2> getM() {
        return M;
    }

    public void setM(List<IdBean2> mList) {
        this.M = mList;
    }

    public List<IdBean2> getN() {
        return N;
    }

    public void setN(List<IdBean2> nList) {
        this.N = nList;
    }

    public List<IdBean2> getO() {
        return O;
    }

    public void setO(List<IdBean2> oList) {
        this.O = oList;
    }

    public List<IdBean2> getP() {
        return P;
    }

    public void setP(List<IdBean2> pList) {
        this.P = pList;
    }

    public List<IdBean2> getQ() {
        return Q;
    }

    public void setQ(List<IdBean2> qList) {
        this.Q = qList;
    }

    public List<IdBean2> getR() {
        return R;
    }

    public void setR(List<IdBean2> rList) {
        this.R = rList;
    }

    public List<IdBean2> getT() {
        return T;
    }

    public void setT(List<IdBean2> tList) {
        this.T = tList;
    }

    public List<IdBean2> getU() {
        return U;
    }

    public void setU(List<IdBean2> uList) {
        this.U = uList;
    }

    public List<IdBean2> getV() {
        return V;
    }

    public void setV(List<IdBean2> vList) {
        this.V = vList;
    }

    public List<IdBean2> getX() {
        return X;
    }

    public void setX(List<IdBean2> xList) {
        this.X = xList;
    }

    public List<IdBean2> getY() {
        return Y;
    }

    public void setY(List<IdBean2> yList) {
        this.Y = yList;
    }

    /**
     * The G, S, W and C accessors sit after the alphabetical run, so look a letter up by name
     * rather than by position.
     */
    public List<IdBean2> getG() {
        return G;
    }

    public void setG(List<IdBean2> gList) {
        this.G = gList;
    }


    public List<IdBean2> getS() {
        return S;
    }

    public void setS(List<IdBean2> sList) {
        this.S = sList;
    }

    public List<IdBean2> getW() {
        return W;
    }

    public void setW(List<IdBean2> wList) {
        this.W = wList;
    }

    /**
     * All lists start null. Any field not set later stays null rather than empty, so a caller that
     * loops over it must check first.
     */
    public CitiesByLetter() {

    }

    /**
     * C's getter is at the very end; C is the slot that takes the constructor's first argument.
     */
    public List<IdBean2> getC() {
        return C;
    }

    public void setC(List<IdBean2> cList) {
        this.C = cList;
    }
}
