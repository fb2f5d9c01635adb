/*
 * Holds the crop state of one image as a Serializable value: source URL, crop corner points,
 * rotation, change and auto-scan flags, and the sampling factor. scalePoints converts points
 * between sampled and full-resolution coordinates using sampledSize. cropPointsToJson serializes a
 * point array with Gson. equals and hashCode compare the point array by content, so two instances
 * holding equal points match.
 */
package app.scanner.ui

import android.graphics.Point
import com.google.gson.Gson
import java.io.Serializable
import java.util.Arrays

class ImageCropData(
    /**
     * 原图Url
     */
    var imageUrl: String,
    /**
     * 裁切关键点
     */
    var cropPoints: Array<Point>? = null,
    /**
     * 图片旋转角
     */
    var rotateAngle: Int = 0,
    /**
     * 裁切数据是否有改变
     */
    var isChanged: Boolean = false,
    /**
     * 是否允许再次执行自动裁切
     */
    var autoScanEnable: Boolean = true,
    /**
     * 采样率
     */
    var sampledSize: Int = 1
) : Serializable {
    /**
     * Returns new Point objects and leaves the input untouched. Enlarging multiplies by
     * sampledSize, and shrinking uses integer division, which truncates. With sampledSize 4, (10,
     * 7) shrinks to (2, 1) and enlarges back to (8, 4).
     */
    fun scalePoints(points: Array<out Point>, enlarge: Boolean = true): Array<Point> {
        var newPoints = mutableListOf<Point>()
        points.forEach {
            val newP = Point()
            if (enlarge) {
                newP.x = it.x * sampledSize
                newP.y = it.y * sampledSize
            } else {
                newP.x = it.x/sampledSize
                newP.y = it.y/sampledSize
            }
            newPoints.add(newP)
        }
        return newPoints.toTypedArray()
    }

    /**
     * Serializes the array passed in, not the cropPoints property. Gson writes each Point as an
     * object of its x and y fields.
     */
    fun cropPointsToJson(cropPoints: Array<Point>): String {
        val points: Array<Point> = cropPoints
        val gson = Gson()
        return gson.toJson(points)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageCropData) return false

        if (imageUrl != other.imageUrl) return false
        // Arrays.equals compares element by element and treats two null arrays as equal, which
        // matches the contentHashCode used in hashCode.
        if (!Arrays.equals(cropPoints, other.cropPoints)) return false
        if (rotateAngle != other.rotateAngle) return false
        if (isChanged != other.isChanged) return false
        if (autoScanEnable != other.autoScanEnable) return false
        if (sampledSize != other.sampledSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageUrl.hashCode()
        result = 31 * result + (cropPoints?.contentHashCode() ?: 0)
        result = 31 * result + rotateAngle
        result = 31 * result + (if (isChanged) 1 else 0)
        result = 31 * result + (if (autoScanEnable) 1 else 0)
        result = 31 * result + sampledSize
        return result
    }

    override fun toString(): String {
        return "ImageCropData(" +
                "imageUrl=$imageUrl, " +
                "mCropPoints=${cropPoints?.contentToString()}, " +
                "rotateAngle=$rotateAngle, " +
                "isChanged=$isChanged, " +
                "autoScanEnable=$autoScanEnable, " +
                "sampledSize=$sampledSize)"
    }
}
