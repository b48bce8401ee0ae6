/*
 * Read-only access to a mapper proxy's element type class and its DMS configuration.
 */
package com.zj.dmsproxy.interfaces;

import com.zj.dmsproxy.entity.DmsInfo;

public interface IGetter<T> {

    /**
     * 获取dms中的javaBean
     * @return
     */
    Class<T> getTypeClz();

    /**
     * 获取dms配置信息
     * @return
     */
    DmsInfo getDmsInfo();
}
