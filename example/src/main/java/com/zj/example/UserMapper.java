/*
 * Empty mapper interface for info name user, with all methods from DmsBaseMapper.
 */
package com.zj.example;

import com.zj.dmsproxy.annotation.DmsScan;
import com.zj.dmsproxy.interfaces.DmsBaseMapper;

@DmsScan(infoName = "user")
public interface UserMapper extends DmsBaseMapper<UserDto> {
}
