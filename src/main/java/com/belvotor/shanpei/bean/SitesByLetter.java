/*
 * Stores the site list in twenty-six letter buckets of IdBean, one field per capital letter, in
 * the same layout as CitiesByLetter. Data comes in either by parsing into an instance made with
 * the empty constructor, or through the 26-argument constructor, whose argument order is not
 * alphabetical. Getters expose the stored lists directly and setters swap them out whole, so no
 * copies are made. Anything listing every letter has to call all twenty-six getters and treat null
 * as an empty bucket.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Sites grouped by initial letter: one list of IdBean in each field, Z and A through Y.
 */
public class SitesByLetter {
    /**
     * Only Z and A to G are declared above the constructor, with Z ahead of A; H to Y follow it.
     * Declaration order does not affect which list a getter returns.
     */
    private List<IdBean> Z;
    private List<IdBean> A;
    private List<IdBean> B;
    private List<IdBean> C;
    private List<IdBean> D;
    private List<IdBean> E;
    private List<IdBean> F;
    private List<IdBean> G;

    /**
     * Takes the lists in the order C, G, Z, A, B, D, E, F, then H through Y.
     */
    public SitesByLetter(List<IdBean> cList, List<IdBean> gList, List<IdBean> zList, List<IdBean> aList, List<IdBean> bList, List<IdBean> dList, List<IdBean> eList, List<IdBean> fList, List<IdBean> hList, List<IdBean> iList, List<IdBean> jList, List<IdBean> kList, List<IdBean> lList, List<IdBean> mList, List<IdBean> nList, List<IdBean> oList, List<IdBean> pList, List<IdBean> qList, List<IdBean> rList, List<IdBean> sList, List<IdBean> tList, List<IdBean> uList, List<IdBean> vList, List<IdBean> wList, List<IdBean> xList, List<IdBean> yList) {
        // Arguments are matched to fields by letter, not position: argument one, cList, fills C;
        // argument two, gList, fills G; argument three, zList, fills Z. Passing lists in
        // alphabetical order would put the A list into C and the B list into G. Each list is kept
        // by reference, so later edits by the caller are visible here.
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
     * H to Y are plain instance fields: set by the full constructor, left null by the empty one.
     */
    private List<IdBean> H;
    private List<IdBean> I;
    private List<IdBean> J;
    private List<IdBean> K;
    private List<IdBean> L;
    private List<IdBean> M;
    private List<IdBean> N;
    private List<IdBean> O;
    private List<IdBean> P;
    private List<IdBean> Q;
    private List<IdBean> R;
    private List<IdBean> S;
    private List<IdBean> T;
    private List<IdBean> U;
    private List<IdBean> V;
    private List<IdBean> W;
    private List<IdBean> X;
    private List<IdBean> Y;

    /**
     * Returns the stored reference, or null, never a substitute empty list; edits to the returned
     * list change this object.
     */
    public List<IdBean> getZ() {
        return Z;
    }

    /**
     * Swaps in the given list as is, without copying; null returns the bucket to its unset state.
     */
    public void setZ(List<IdBean> zList) {
        this.Z = zList;
    }

    public List<IdBean> getA() {
        return A;
    }

    public void setA(List<IdBean> aList) {
        this.A = aList;
    }

    public List<IdBean> getB() {
        return B;
    }

    public void setB(List<IdBean> bList) {
        this.B = bList;
    }

    public List<IdBean> getD() {
        return D;
    }

    public void setD(List<IdBean> dList) {
        this.D = dList;
    }

    public List<IdBean> getE() {
        return E;
    }

    public void setE(List<IdBean> eList) {
        this.E = eList;
    }

    public List<IdBean> getF() {
        return F;
    }

    public void setF(List<IdBean> fList) {
        this.F = fList;
    }

    public List<IdBean> getH() {
        return H;
    }

    public void setH(List<IdBean> hList) {
        this.H = hList;
    }

    public List<IdBean> getI() {
        return I;
    }

    public void setI(List<IdBean> iList) {
        this.I = iList;
    }

    public List<IdBean> getJ() {
        return J;
    }

    public void setJ(List<IdBean> jList) {
        this.J = jList;
    }

    public List<IdBean> getK() {
        return K;
    }

    public void setK(List<IdBean> kList) {
        this.K = kList;
    }

    public List<IdBean> getL() {
        return L;
    }

    public void setL(List<IdBean> lList) {
        this.L = lList;
    }

    public List<IdBean> getM() {
        return M;
    }

    public void setM(List<IdBean> mList) {
        this.M = mList;
    }

    public List<IdBean> getN() {
        return N;
    }

    public void setN(List<IdBean> nList) {
        this.N = nList;
    }

    public List<IdBean> getO() {
        return O;
    }

    public void setO(List<IdBean> oList) {
        this.O = oList;
    }

    public List<IdBean> getP() {
        return P;
    }

    public void setP(List<IdBean> pList) {
        this.P = pList;
    }

    public List<IdBean> getQ() {
        return Q;
    }

    public void setQ(List<IdBean> qList) {
        this.Q = qList;
    }

    public List<IdBean> getR() {
        return R;
    }

    public void setR(List<IdBean> rList) {
        this.R = rList;
    }

    public List<IdBean> getT() {
        return T;
    }

    public void setT(List<IdBean> tList) {
        this.T = tList;
    }

    public List<IdBean> getU() {
        return U;
    }

    public void setU(List<IdBean> uList) {
        this.U = uList;
    }

    public List<IdBean> getV() {
        return V;
    }

    public void setV(List<IdBean> vList) {
        this.V = vList;
    }

    public List<IdBean> getX() {
        return X;
    }

    public void setX(List<IdBean> xList) {
        this.X = xList;
    }

    public List<IdBean> getY() {
        return Y;
    }

    public void setY(List<IdBean> yList) {
        this.Y = yList;
    }

    /**
     * The G, S, W and C accessors come after the alphabetical run, so find a letter's accessors by
     * name, not by where they sit.
     */
    public List<IdBean> getG() {
        return G;
    }

    public void setG(List<IdBean> gList) {
        this.G = gList;
    }


    public List<IdBean> getS() {
        return S;
    }

    public void setS(List<IdBean> sList) {
        this.S = sList;
    }

    public List<IdBean> getW() {
        return W;
    }

    public void setW(List<IdBean> wList) {
        this.W = wList;
    }

    /**
     * Leaves all twenty-six lists null. A field not set afterwards reads back as null, not as an
     * empty list, so callers must check before iterating.
     */
    public SitesByLetter() {

    }

    /**
     * C's getter closes the class; C receives the first constructor argument.
     */
    public List<IdBean> getC() {
        return C;
    }

    public void setC(List<IdBean> cList) {
        this.C = cList;
    }
}
