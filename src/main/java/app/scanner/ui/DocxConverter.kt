/*
 * Converts to the "docx" format by passing the output path and position to a conversion service
 * that ARouter resolves on first use and that is then reused.
 */
package app.scanner.ui

import com.ixvafen.scanner.router.interfaces.IDocConvertService
import com.alibaba.android.arouter.launcher.ARouter

class DocxConverter : DocConverter("docx", null) {

	private val service: IDocConvertService by lazy {
		ARouter.getInstance().build("/doc_convert/DocConvertService")
			.navigation() as IDocConvertService
	}

	override suspend fun convert(outputPath: String?, position: String) {
		getDocConvertService().buildFilePath(outputPath, position)
	}

	fun getDocConvertService(): IDocConvertService {
		return service
	}
}
