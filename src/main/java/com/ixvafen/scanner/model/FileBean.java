/*
 * Holds one file or folder entry, with its path, name, size, modify time and suffix, and can pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, and the nested creator rebuilds instances through that constructor.
 * equals, hashCode and toString cover all six fields.
 */
package com.ixvafen.scanner.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 文件/文件夹bean
 */
public final class FileBean implements Parcelable {
	/**
	 * 是否是文件夹
	 */
	public final boolean isDir;
	/**
	 * 文件路径
	 */
	public final String filePath;
	/**
	 * 文件名称
	 */
	public final String fileName;
	/**
	 * 文件大小
	 */
	public long fileSize;
	/**
	 * 修改时间
	 */
	public long modifyTime;
	/**
	 * 文件后缀
	 */
	public final String suffix;

	public final boolean isDir() {
		return this.isDir;
	}

	public final String getFilePath() {
		return this.filePath;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final long getFileSize() {
		return this.fileSize;
	}

	public final long getModifyTime() {
		return this.modifyTime;
	}

	public final String getSuffix() {
		return this.suffix;
	}

	/**
	 * filePath, fileName and suffix must be non-null. Size and time are not checked, so zero or
	 * negative values are kept as given.
	 */
	public FileBean(boolean isDir, String filePath, String fileName, long fileSize, long modifyTime, String suffix) {
		Intrinsics.checkNotNullParameter(filePath, "filePath");
		Intrinsics.checkNotNullParameter(fileName, "fileName");
		Intrinsics.checkNotNullParameter(suffix, "suffix");
		this.isDir = isDir;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.modifyTime = modifyTime;
		this.suffix = suffix;
	}

	public void writeToParcel(Parcel parcel, int type) {
		Intrinsics.checkNotNullParameter(parcel, "parcel");
		// Written as byte, string, string, long, long, string. The Parcel constructor reads in
		// this same order, so reordering either side shifts every later field.
		parcel.writeByte(this.isDir ? (byte)1 : (byte)0);
		parcel.writeString(this.filePath);
		parcel.writeString(this.fileName);
		parcel.writeLong(this.fileSize);
		parcel.writeLong(this.modifyTime);
		parcel.writeString(this.suffix);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild beans from a Parcel.
	 */
	public static final FileBean.FileBeanCreator CREATOR = new FileBean.FileBeanCreator((DefaultConstructorMarker)null);

	public FileBean(Parcel parcel) {
		// String.valueOf turns a null string read from the parcel into the text "null", so the
		// non-null checks in the main constructor pass.
		this((parcel.readByte() != (byte)0), String.valueOf(parcel.readString()), String.valueOf(parcel.readString()),
			parcel.readLong(), parcel.readLong(), String.valueOf(parcel.readString()));
	}

	public boolean equals(Object other) {
		if (this != other) {
			if (!(other instanceof FileBean)) {
				return false;
			}

			FileBean bean = (FileBean)other;
			if (this.isDir != bean.isDir
				|| !Intrinsics.areEqual(this.filePath, bean.filePath)
				|| !Intrinsics.areEqual(this.fileName, bean.fileName)
				|| this.fileSize != bean.fileSize
				|| this.modifyTime != bean.modifyTime
				|| !Intrinsics.areEqual(this.suffix, bean.suffix)) {
				return false;
			}
		}

		return true;
	}

	public int hashCode() {
		byte dirFlag = this.isDir ? (byte)1 : (byte)0;
		// Uses the usual multiply-by-31 mix over every field; the first term is 1 for a directory
		// and 0 for a file.
		int result = ((dirFlag * 31 + (this.filePath != null ? this.filePath.hashCode() : 0)) * 31
			+ (this.fileName != null ? this.fileName.hashCode() : 0)) * 31;
		long value = this.fileSize;
		// Each long is folded to an int by XOR-ing its high 32 bits into its low 32 bits. fileSize
		// and modifyTime are mutable, so changing them also changes equals and the hash.
		result = (result + (int)(value ^ value >>> 32)) * 31;
		value = this.modifyTime;
		return (result + (int)(value ^ value >>> 32)) * 31 + (this.suffix != null ? this.suffix.hashCode() : 0);
	}

	public String toString() {
		return "FileBean(isDir=" + this.isDir + ", filePath=" + this.filePath + ", fileName=" + this.fileName
			+ ", fileSize=" + this.fileSize + ", modifyTime=" + this.modifyTime + ", suffix=" + this.suffix
			+ ")";
	}

	public static final class FileBeanCreator implements android.os.Parcelable.Creator<FileBean> {
		public FileBeanCreator() {}

		public FileBeanCreator(DefaultConstructorMarker marker) {
			this();
		}

		public FileBean createFromParcel(Parcel parcel) {
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			return new FileBean(parcel);
		}

		public FileBean[] newArray(int size) {
			return new FileBean[size];
		}
	}
}
