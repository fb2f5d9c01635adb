/*
 * Acts as a function that looks up the document conversion service by route path through ARouter.
 * The cast throws if navigation yields null or another type.
 */
package app.scanner.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.alibaba.android.arouter.launcher.ARouter as Router

object DocConvertServiceProvider : () -> IDocConvertService {
    override fun invoke(): IDocConvertService {
        return ARouter.getInstance()
            .build("/doc_convert/DocConvertService")
            .navigation() as IDocConvertService
    }
}
