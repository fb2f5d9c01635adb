package com.ixvafen.scanner.router.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 保活模块服务接口
 */
public interface IKeepAliveService extends IProvider {

}
