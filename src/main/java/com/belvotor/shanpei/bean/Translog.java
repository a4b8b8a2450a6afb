/*
 * Carries one card transaction record as a set of text fields, written through setmX methods and
 * read back through matching getmX methods. No method converts, validates or links fields, so each
 * field starts null and returns exactly what its setter last stored.
 */
package com.belvotor.shanpei.bean;

/**
 * Card-swipe transaction log. Every field is a String, and values such as mAmount keep their
 * text exactly, leading zeros included.
 */
public class Translog {
	/**
	 * Accessor names keep the lower-case m of each field, as in setmPan and getmPan, so callers
	 * and any code that finds accessors by name must use that exact spelling.
	 */
	private String mPan;
	private String mProcCode;
	private String mAmount;
	private String mTtc;

	private String mTranTime;
	private String mTranDate;

	private String mExpDate;
	private String mSettDate;
	private String mEntCode;
	private String mCondCode;
	private String mAcqCode;

	private String mRefNum;
	private String mAuthCode;
	private String mRespon;
	private String mTermId;
	private String mMercId;

	/**
	 * Parameters are final only to stop reassignment inside the setter; the passed value is stored
	 * as is, null included.
	 */
	public void setmPan(final String mPan) {
		this.mPan = mPan;
	}

	public void setmProcCode(final String mProcCode) {
		this.mProcCode = mProcCode;
	}

	public void setmAmount(final String mAmount) {
		this.mAmount = mAmount;
	}

	public void setmTtc(final String mTtc) {
		this.mTtc = mTtc;
	}

	public void setmTranTime(final String mTranTime) {
		this.mTranTime = mTranTime;
	}

	public void setmTranDate(final String mTranDate) {
		this.mTranDate = mTranDate;
	}

	public void setmExpDate(final String mExpDate) {
		this.mExpDate = mExpDate;
	}

	public void setmSettDate(final String mSettDate) {
		this.mSettDate = mSettDate;
	}

	public void setmEntCode(final String mEntCode) {
		this.mEntCode = mEntCode;
	}

	public void setmCondCode(final String mCondCode) {
		this.mCondCode = mCondCode;
	}

	public void setmAcqCode(final String mAcqCode) {
		this.mAcqCode = mAcqCode;
	}

	public void setmRefNum(final String mRefNum) {
		this.mRefNum = mRefNum;
	}

	public void setmAuthCode(final String mAuthCode) {
		this.mAuthCode = mAuthCode;
	}

	public void setmRespon(final String mRespon) {
		this.mRespon = mRespon;
	}

	public void setmTermId(final String mTermId) {
		this.mTermId = mTermId;
	}

	public void setmMercId(final String mMercId) {
		this.mMercId = mMercId;
	}

	/**
	 * The setters for mRespData, mTranType, mBatch and mUserNo come before those fields are
	 * declared; Java allows this, and the fields still start null.
	 */
	public void setmRespData(final String mRespData) {
		this.mRespData = mRespData;
	}

	public void setmTranType(final String mTranType) {
		this.mTranType = mTranType;
	}

	public void setmBatch(final String mBatch) {
		this.mBatch = mBatch;
	}

	public void setmUserNo(final String mUserNo) {
		this.mUserNo = mUserNo;
	}

	/**
	 * These four fields belong to the same record as those above; their place after the setters
	 * does not change behaviour.
	 */
	private String mRespData;
	private String mTranType;
	private String mBatch;
	private String mUserNo;

	public String getmPan() {
		return mPan;
	}

	public String getmProcCode() {
		return mProcCode;
	}

	public String getmAmount() {
		return mAmount;
	}

	public String getmTtc() {
		return mTtc;
	}

	public String getmTranTime() {
		return mTranTime;
	}

	public String getmTranDate() {
		return mTranDate;
	}

	public String getmExpDate() {
		return mExpDate;
	}

	public String getmSettDate() {
		return mSettDate;
	}

	public String getmEntCode() {
		return mEntCode;
	}

	public String getmCondCode() {
		return mCondCode;
	}

	public String getmAcqCode() {
		return mAcqCode;
	}

	public String getmRefNum() {
		return mRefNum;
	}

	public String getmAuthCode() {
		return mAuthCode;
	}

	public String getmRespon() {
		return mRespon;
	}

	public String getmTermId() {
		return mTermId;
	}

	public String getmMercId() {
		return mMercId;
	}

	public String getmRespData() {
		return mRespData;
	}

	public String getmTranType() {
		return mTranType;
	}

	public String getmBatch() {
		return mBatch;
	}

	/**
	 * The class defines no toString, equals or hashCode, so printing shows Object's default text
	 * and two logs with equal fields are not equal.
	 */
	public String getmUserNo() {
		return mUserNo;
	}
}
