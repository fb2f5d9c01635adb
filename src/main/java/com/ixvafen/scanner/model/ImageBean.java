/*
 * Holds one image in a list, with its path, a selection flag, and the flags and text-file paths
 * for OCR and translation results, and can pass between Android components as a Parcelable. Only
 * imgPath is required; the two text paths may be null. The Parcel constructor reads fields in the
 * order writeToParcel writes them, and the nested creator builds instances through it.
 */
package com.ixvafen.scanner.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 图片数据bean
 */
public final class ImageBean implements Parcelable {
	/**
	 * 图片地址
	 */
	public final String imgPath;
	/**
	 * 选中/未选中
	 */
	public boolean isSelect;
	/**
	 * 显示OCR标签
	 */
	public final boolean showOcrTag;
	/**
	 * OCR文本地址
	 */
	public String ocrTxtPath;
	/**
	 * 显示翻译标签
	 */
	public final boolean showTransTag;
	/**
	 * 翻译后文本本地地址
	 */
	public String transTxtPath;

	public final String getImgPath() {
		return this.imgPath;
	}

	public final String getOcrTxtPath() {
		return this.ocrTxtPath;
	}

	public final boolean isShowOcrTag() {
		return this.showOcrTag;
	}

	public final boolean isShowTransTag() {
		return this.showTransTag;
	}

	public final boolean isSelect() {
		return this.isSelect;
	}

	/**
	 * isSelect is the only field with a setter here, and it is part of equals and hashCode, so
	 * toggling the selection changes both.
	 */
	public final void setSelect(boolean select) {
		this.isSelect = select;
	}

	public ImageBean(String imgPath, boolean isSelect, boolean showOcrTag, String ocrTxtPath, boolean showTransTag, String transTxtPath) {
		Intrinsics.checkNotNullParameter(imgPath, "imgPath");
		this.imgPath = imgPath;
		this.isSelect = isSelect;
		this.showOcrTag = showOcrTag;
		this.ocrTxtPath = ocrTxtPath;
		this.showTransTag = showTransTag;
		this.transTxtPath = transTxtPath;
	}

	// Bits set in mask select the default values for showTransTag and transTxtPath.
	public ImageBean(String imgPath, boolean isSelect, boolean showOcrTag, String ocrTxtPath, boolean showTransTag, String transTxtPath, int mask, DefaultConstructorMarker marker) {
		// Bit 0x10 replaces showTransTag with false and bit 0x20 replaces transTxtPath with null;
		// other bits are ignored. For example, mask 0x30 gives a bean with no translation tag and
		// no translation path, whatever values were passed.
		this(imgPath, isSelect, showOcrTag, ocrTxtPath, (mask & 0x10) != 0 ? false : showTransTag, (mask & 0x20) != 0 ? null : transTxtPath);
	}

	public void writeToParcel(Parcel parcel, int type) {
		Intrinsics.checkNotNullParameter(parcel, "parcel");
		parcel.writeString(this.imgPath);
		parcel.writeByte(this.isSelect ? (byte)1 : (byte)0);
		parcel.writeByte(this.showOcrTag ? (byte)1 : (byte)0);
		parcel.writeString(this.ocrTxtPath);
		parcel.writeByte(this.showTransTag ? (byte)1 : (byte)0);
		parcel.writeString(this.transTxtPath);
	}

	public int describeContents() {
		return 0;
	}

	public static final ImageBean.ImageBeanCreator CREATOR = new ImageBean.ImageBeanCreator((DefaultConstructorMarker)null);

	public ImageBean(Parcel parcel) {
		// Only imgPath goes through String.valueOf, so a null there becomes the text "null".
		// ocrTxtPath and transTxtPath keep a null exactly as read.
		this(String.valueOf(parcel.readString()), (parcel.readByte() != (byte)0), (parcel.readByte() != (byte)0), parcel.readString(), (parcel.readByte() != (byte)0), parcel.readString());
	}

	public boolean equals(Object other) {
		if (this != other) {
			if (!(other instanceof ImageBean)) {
				return false;
			}

			ImageBean bean = (ImageBean)other;
			// Compares every field, selection included, so the same image selected and unselected
			// is not equal.
			if (!Intrinsics.areEqual(this.imgPath, bean.imgPath)
				|| this.isSelect != bean.isSelect
				|| this.showOcrTag != bean.showOcrTag
				|| !Intrinsics.areEqual(this.ocrTxtPath, bean.ocrTxtPath)
				|| this.showTransTag != bean.showTransTag
				|| !Intrinsics.areEqual(this.transTxtPath, bean.transTxtPath)) {
				return false;
			}
		}

		return true;
	}

	public int hashCode() {
		// Fields are mixed in declaration order with multiplier 31, and each boolean adds 1 or 0.
		// With all flags false and both text paths null, the result is imgPath.hashCode() times 31
		// to the fifth power.
		int result = (this.imgPath != null ? this.imgPath.hashCode() : 0) * 31;
		int hash = this.isSelect ? 1 : 0;
		hash = (result + (hash)) * 31;
		result = this.showOcrTag ? 1 : 0;
		result = ((hash + (result)) * 31
			+ (this.ocrTxtPath != null ? this.ocrTxtPath.hashCode() : 0)) * 31;
		hash = this.showTransTag ? 1 : 0;
		return (result + (hash)) * 31 + (this.transTxtPath != null ? this.transTxtPath.hashCode() : 0);
	}

	public String toString() {
		return "ImageBean(imgPath=" + this.imgPath + ", isSelect=" + this.isSelect + ", showOcrTag="
			+ this.showOcrTag + ", ocrTxtPath=" + this.ocrTxtPath + ", showTransTag=" + this.showTransTag
			+ ", transTxtPath=" + this.transTxtPath + ")";
	}

	public static final class ImageBeanCreator implements android.os.Parcelable.Creator<ImageBean> {
		public ImageBeanCreator() {}

		public ImageBeanCreator(DefaultConstructorMarker marker) {
			this();
		}

		public ImageBean createFromParcel(Parcel parcel) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			return new ImageBean(parcel);
		}

		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
	}
}
