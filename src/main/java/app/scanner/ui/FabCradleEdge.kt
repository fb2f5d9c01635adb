package app.scanner.ui

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

/**
 * The top edge of the curved bottom bar: a straight line with a round cradle of [fabSize] plus
 * [margin] cut into its middle, lowered by [verticalOffset], its shoulders rounded by [cornerRadius].
 */
class FabCradleEdge(
    private val margin: Float,
    private val cornerRadius: Float,
    private val verticalOffset: Float
) : EdgeTreatment() {
    var fabSize = 0f

    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        val radius = (fabSize / 2 + margin) * interpolation
        if (radius <= 0f) {
            shapePath.lineTo(length, 0f)
            return
        }
        val left = center - radius - cornerRadius
        val right = center + radius + cornerRadius
        shapePath.lineTo(left, 0f)
        shapePath.addArc(left - cornerRadius, 0f, left + cornerRadius, 2 * cornerRadius, 270f, 90f)
        shapePath.addArc(center - radius, -radius + verticalOffset, center + radius, radius + verticalOffset, 180f, -180f)
        shapePath.addArc(right - cornerRadius, 0f, right + cornerRadius, 2 * cornerRadius, 180f, 90f)
        shapePath.lineTo(length, 0f)
    }
}
