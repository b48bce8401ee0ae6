/*
 * Supplies a BeanCreateRule that builds a runtime class with Byte Buddy for each requested
 * interface and returns a new instance of it. Methods not declared by Object go to the shared
 * SingerInvocationHandler. When the interface extends DmsBaseMapper, its DmsBaseMapper methods are
 * delegated to a DmsBaseMapperImpl instead. In that case the class also gets two final fields
 * holding the mapper's generic type and its DmsInfo, and the IGetter methods read them back.
 * AutoConfigureBefore places this configuration ahead of ProxyBeanConfig.
 */
package com.zj.dmsproxy.config;

import com.zj.baseproxy.config.ProxyBeanConfig;
import com.zj.baseproxy.handler.SingerInvocationHandler;
import com.zj.baseproxy.interfaces.BeanCreateRule;
import com.zj.dmsproxy.entity.DmsInfo;
import com.zj.dmsproxy.interfaces.DmsBaseMapper;
import com.zj.dmsproxy.interfaces.IGetter;
import com.zj.dmsproxy.interfaces.impl.DmsBaseMapperImpl;
import com.zj.dmsproxy.utils.ClassHelper;

import java.util.Objects;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.NamingStrategy;
import net.bytebuddy.description.modifier.FieldManifestation;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.implementation.FieldAccessor;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.implementation.MethodCall;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.matcher.ElementMatchers;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description dms配置
 **/
@Configuration
@AutoConfigureBefore(ProxyBeanConfig.class)
public class DmsConfig {
    @Bean
    public BeanCreateRule beanCreateRule(ClassHelper helper, SingerInvocationHandler singerInvocationHandler){
        // The rule captures the ClassHelper and invocation handler beans, so every class it
        // generates shares the same handler instance.
        return new BeanCreateRule() {
            @Override
            public <T> T create(Class<T> clazz) {
                Object instance=null;
                try {
                    //定义子类的方法
                    DynamicType.Builder.MethodDefinition.ReceiverTypeDefinition<Object> make = new ByteBuddy()
                            //命名类的全限定名
                            .with(new NamingStrategy.AbstractBase() {
                                @Override
                                protected String name(TypeDescription superClass) {
                                    // The generated name depends only on the simple name; for
                                    // example, interface UserMapper becomes
                                    // com.zj.dmsproxy.proxy.UserMapperImpl.
                                    return "com.zj.dmsproxy.proxy."+clazz.getSimpleName()+"Impl";
                                }
                            })
                            //继承Object
                            .subclass(Object.class)
                            //实现传入的接口
                            .implement(clazz)
                            //拦截所有的方法,但是除了Object类的方法
                            .method(ElementMatchers.not(ElementMatchers.isDeclaredBy(Object.class)))
                            //定义处理拦截后的方法
                            .intercept(InvocationHandlerAdapter.of(singerInvocationHandler));
                    //如果是dms调用传输
                    if(ClassHelper.isExtendsInterface(clazz, DmsBaseMapper.class)){
                        //获得DmsBaseMapper的泛型类
                        Class<?> typeClz=null;
                        // The first generic argument given to DmsBaseMapper becomes the mapper's
                        // element type.
                        Class<?>[] classes = ClassHelper.findGenericsClz(clazz, DmsBaseMapper.class);
                        // If no argument was resolved, or the first entry is null, Object is used,
                        // so the typeClz field is always set to a non-null class.
                        if(classes.length==0||Objects.isNull(typeClz=classes[0])){
                            typeClz=Object.class;
                        }
                        //获取Dms配置
                        DmsInfo dmsInfo=helper.getDmsInfo(clazz);
                        // These matchers are registered after the catch-all one, and Byte Buddy
                        // applies the latest matching registration, so DmsBaseMapper methods
                        // bypass the invocation handler. One DmsBaseMapperImpl serves every call
                        // on this class and finds the proxy through its @This parameter. The
                        // default constructor first runs Object's constructor and then stores the
                        // captured typeClz and DmsInfo in the final fields. The IGetter methods
                        // are implemented as bean getters over those fields.
                        make=make.method(ElementMatchers.isDeclaredBy(DmsBaseMapper.class))
                                .intercept(MethodDelegation.to(new DmsBaseMapperImpl()))
                                .defineField("typeClz",Class.class,Visibility.PRIVATE,FieldManifestation.FINAL)
                                .defineField("dmsInfo",DmsInfo.class,Visibility.PRIVATE,FieldManifestation.FINAL)
                                .constructor(ElementMatchers.isDefaultConstructor())
                                //初始化默认构造器,拦截默认构造器
                                .intercept(MethodCall.invoke(Object.class.getDeclaredConstructor())
                                        //初始化对应字段
                                        .andThen(FieldAccessor.ofField("typeClz").setsValue(typeClz))
                                        .andThen(FieldAccessor.ofField("dmsInfo").setsValue(dmsInfo)))
                                .method(ElementMatchers.isDeclaredBy(IGetter.class))
                                .intercept(FieldAccessor.ofBeanProperty());
                    }
                    //创建对象
                    instance = make.make()
                            .load(clazz.getClassLoader())
                            .getLoaded().newInstance();

                } catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
                    // On these reflection failures the stack trace is printed and instance stays
                    // null.
                    e.printStackTrace();
                }
                // This is an unchecked cast, and the result is null when creation failed above.
                return (T) instance;
            }
        };
    }
}
