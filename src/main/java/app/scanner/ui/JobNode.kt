package app.scanner.ui

/**
 * Node kept in a job's list; disposing it removes the node from that job.
 */
internal abstract class JobNode<out J : ParentJob>(
    @JvmField public val job: J
) : LinkedNode(), Disposable, JobSupport.NodeState {

    // A job node always reports itself as active
    override val isActive: Boolean get() = true

    override val list: NodeList? get() = null

    /**
     * Casts to JobSupport, so a job of any other ParentJob type throws ClassCastException here.
     */
    override fun dispose() {
        (job as JobSupport).removeNode(this)
    }
}
