package com.ixvafen.scanner.router.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Excel模块服务接口
 */
public interface IExcelService extends IProvider {
}
