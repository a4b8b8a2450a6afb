/*
 * Holds a reply listing bills: text result, count and reason plus a list of DataBean rows with
 * about twenty text fields each. Every member is a plain getter or setter with final parameters
 * and no checks, so fields stay null until set and values pass through unchanged. Unlike the other
 * list replies beside it, this one has no Message field. Both toString methods give a readable
 * dump, and the outer one nests each row's text through the list.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Stranded (滞留) bills of the courier.
 */
public class ZhiliuResponse {

	/**
	 * result and reason are raw text, so success checks must be done by string comparison in the
	 * caller.
	 */
	private String result;
	/**
	 * count is its own text value and is not computed from data, so it may not match the list's
	 * size.
	 */
	private String count;
	private String reason;
	private List<DataBean> data;

	public String getResult() {
		return result;
	}

	public void setResult(final String result) {
		this.result = result;
	}

	public String getCount() {
		return count;
	}

	public void setCount(final String count) {
		this.count = count;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(final String reason) {
		this.reason = reason;
	}

	/**
	 * Null before setData runs.
	 */
	public List<DataBean> getData() {
		return data;
	}

	/**
	 * Stores the caller's list reference, so changes made to that list afterwards are seen through
	 * getData.
	 */
	public void setData(final List<DataBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// A null data prints as data=null; otherwise each row is printed by its own toString.
		return "ZhiliuResponse{" +
				"result='" + result + '\'' +
				", count='" + count + '\'' +
				", reason='" + reason + '\'' +
				", data=" + data +
				'}';
	}

	/**
	 * One stranded bill.
	 */
	public static class DataBean {
		/**
		 * abnormalreason appears only in this row type among the replies shown, while the other
		 * fields mirror those of TodayCountResponse.DataBean.
		 */
		private String sendman;
		private String orderstatus;
		private String recaddress;
		private String payment;
		private String sendaddress;
		private String billcode;
		private String boxTypeName;
		private String sendphone;
		private String ordertime;
		private String recphone;
		private String recvivetime;
		private String billid;
		private String expressname;
		private String num;
		/**
		 * abnomaltime and abnormalreason are spelled differently and their accessors follow each
		 * spelling, so getAbnomaltime and getAbnormalreason must be called exactly so.
		 */
		private String abnomaltime;
		private String abnormalreason;
		private String signtime;
		private String recman;
		/**
		 * boxTypeStatus and boxTypeName can be set here but are left out of toString.
		 */
		private String boxTypeStatus;
		private String packageno;
		private String parentId;

		public String getSendman() {
			return sendman;
		}

		/**
		 * Setters take final parameters only to bar reassignment inside the method; null is stored
		 * like any other value.
		 */
		public void setSendman(final String sendman) {
			this.sendman = sendman;
		}

		public String getBoxTypeName() {
			return boxTypeName;
		}

		public void setBoxTypeName(final String boxTypeName) {
			this.boxTypeName = boxTypeName;
		}

		public String getBoxTypeStatus() {
			return boxTypeStatus;
		}

		public void setBoxTypeStatus(final String boxTypeStatus) {
			this.boxTypeStatus = boxTypeStatus;
		}


		public String getOrderstatus() {
			return orderstatus;
		}

		public void setOrderstatus(final String orderstatus) {
			this.orderstatus = orderstatus;
		}

		public String getRecaddress() {
			return recaddress;
		}

		public void setRecaddress(final String recaddress) {
			this.recaddress = recaddress;
		}

		public String getPayment() {
			return payment;
		}

		public void setPayment(final String payment) {
			this.payment = payment;
		}

		public String getSendaddress() {
			return sendaddress;
		}

		public void setSendaddress(final String sendaddress) {
			this.sendaddress = sendaddress;
		}

		public String getBillcode() {
			return billcode;
		}

		public void setBillcode(final String billcode) {
			this.billcode = billcode;
		}

		public String getSendphone() {
			return sendphone;
		}

		public void setSendphone(final String sendphone) {
			this.sendphone = sendphone;
		}

		public String getOrdertime() {
			return ordertime;
		}

		public void setOrdertime(final String ordertime) {
			this.ordertime = ordertime;
		}

		public String getRecphone() {
			return recphone;
		}

		public void setRecphone(final String recphone) {
			this.recphone = recphone;
		}

		/**
		 * recvivetime and the other time fields are stored as received text with no date parsing.
		 */
		public String getRecvivetime() {
			return recvivetime;
		}

		public void setRecvivetime(final String recvivetime) {
			this.recvivetime = recvivetime;
		}

		public String getBillid() {
			return billid;
		}

		public void setBillid(final String billid) {
			this.billid = billid;
		}

		public String getExpressname() {
			return expressname;
		}

		public void setExpressname(final String expressname) {
			this.expressname = expressname;
		}

		public String getNum() {
			return num;
		}

		public void setNum(final String num) {
			this.num = num;
		}

		public String getAbnomaltime() {
			return abnomaltime;
		}

		public void setAbnomaltime(final String abnomaltime) {
			this.abnomaltime = abnomaltime;
		}

		public String getAbnormalreason() {
			return abnormalreason;
		}

		public void setAbnormalreason(final String abnormalreason) {
			this.abnormalreason = abnormalreason;
		}

		public String getSigntime() {
			return signtime;
		}

		public void setSigntime(final String signtime) {
			this.signtime = signtime;
		}

		public String getRecman() {
			return recman;
		}

		public void setRecman(final String recman) {
			this.recman = recman;
		}

		public String getPackageno() {
			return packageno;
		}

		public void setPackageno(final String packageno) {
			this.packageno = packageno;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(final String parentId) {
			this.parentId = parentId;
		}

		@Override
		public String toString() {
			// Prints nineteen fields from sendman to parentId and skips boxTypeName and
			// boxTypeStatus, so those two are missing from the text even when set.
			return "DataBean{" +
					"sendman='" + sendman + '\'' +
					", orderstatus='" + orderstatus + '\'' +
					", recaddress='" + recaddress + '\'' +
					", payment='" + payment + '\'' +
					", sendaddress='" + sendaddress + '\'' +
					", billcode='" + billcode + '\'' +
					", sendphone='" + sendphone + '\'' +
					", ordertime='" + ordertime + '\'' +
					", recphone='" + recphone + '\'' +
					", recvivetime='" + recvivetime + '\'' +
					", billid='" + billid + '\'' +
					", expressname='" + expressname + '\'' +
					", num='" + num + '\'' +
					", abnomaltime='" + abnomaltime + '\'' +
					", abnormalreason='" + abnormalreason + '\'' +
					", signtime='" + signtime + '\'' +
					", recman='" + recman + '\'' +
					", packageno='" + packageno + '\'' +
					", parentId='" + parentId + '\'' +
					'}';
		}
	}
}
