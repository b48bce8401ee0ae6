package com.zj.dmsproxy.app;

import com.zj.dmsproxy.annotation.DmsScan;
import com.zj.dmsproxy.interfaces.DmsBaseMapper;

/**
 * 没有泛型、配置前缀为other的mapper
 */
@DmsScan(infoName = "other", url = "other")
public interface OtherMapper extends DmsBaseMapper {
}
