/*
 * Finds the type arguments a class declares for a target interface, checks interface inheritance,
 * and builds DMS connection info from a class's @DmsScan annotation and Spring environment
 * properties. getDmsInfo reads the annotation's url prefix and looks up prefix.url and
 * prefix.from. setRealUrl then checks all three values and joins them into the request URL. The
 * generic lookup searches interfaces depth first and returns the first match.
 */
package com.zj.dmsproxy.utils;

import com.zj.dmsproxy.annotation.DmsScan;
import com.zj.dmsproxy.entity.DmsInfo;
import com.zj.dmsproxy.exception.DmsProxyException;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class ClassHelper {

    private final Environment environment;

    public ClassHelper(Environment environment) {
        this.environment = environment;
    }

    /**
     * Shared empty result that the public findGenericsClz returns in place of null.
     */
    private static final Class<?>[] EMPTY_CLASS_ARR = new Class[0];

    /**
     * 查找类上声明泛型的所有泛型类，如果找不到返回空类型数组
     *
     * @param clazz     查找类
     * @param targetClz 要查找的泛型类
     * @return 全部影响的泛型类
     */
    public static Class<?>[] findGenericsClz(Class<?> clazz, Class<?> targetClz) {
        Class<?>[] typeClz = findGenericsClz(ResolvableType.forClass(clazz), targetClz);
        return Objects.isNull(typeClz) ? EMPTY_CLASS_ARR : typeClz;
    }

    /**
     * 提取class上声明的泛型类
     *
     * @param resolvableType 可求解泛型类型
     * @param targetClz      要查找的泛型类
     * @return 全部影响的泛型类
     */
    private static Class<?>[] findGenericsClz(ResolvableType resolvableType, Class<?> targetClz) {
        if (Objects.isNull(targetClz)) {
            return null;
        }
        Class<?> clazz = resolvableType.resolve();
        // Identity comparison, so only the exact resolved raw class counts as a match.
        if (clazz == targetClz) {
            ResolvableType[] generics = resolvableType.getGenerics();
            // A raw use of the target with no type arguments gives null, which the public overload
            // turns into an empty array.
            if (generics.length == 0) {
                return null;
            } else {
                Class<?>[] classes = new Class[generics.length];
                for (int i = 0; i < generics.length; i++) {
                    // An argument that cannot be resolved, such as an unbound type variable,
                    // leaves null in its slot.
                    classes[i] = generics[i].resolve();
                }
                return classes;
            }
        } else {
            // Only interfaces are searched, not the superclass, so arguments declared through a
            // parent class are not found.
            ResolvableType[] interfaces = resolvableType.getInterfaces();
            for (ResolvableType anInterface : interfaces) {
                Class<?>[] genericsClz = findGenericsClz(anInterface, targetClz);
                if (Objects.nonNull(genericsClz)) {
                    return genericsClz;
                }
            }
        }
        return null;
    }

    /**
     * 获取dms信息
     */
    public DmsInfo getDmsInfo(Class<?> clazz) {
        DmsScan scan = AnnotatedElementUtils.getMergedAnnotation(clazz, DmsScan.class);
        if (Objects.isNull(scan)) {
            throw new DmsProxyException("@DmsScan注解找不到");
        } else {
            DmsInfo dmsInfo = new DmsInfo();
            String value = scan.url();
            // An empty url attribute falls back to the prefix "dms", so the properties dms.url and
            // dms.from are read.
            if (StringUtils.isEmpty(value)) {
                value = "dms";
            }
            dmsInfo.setUrl(environment.getProperty(value + ".url"));
            dmsInfo.setFrom(environment.getProperty(value + ".from"));
            dmsInfo.setInfoName(scan.infoName());
            setRealUrl(dmsInfo);
            return dmsInfo;
        }
    }


    /**
     * 拼接真实dms
     */
    private void setRealUrl(DmsInfo dmsInfo) {
        if (StringUtils.isEmpty(dmsInfo.getUrl())) {
            throw new DmsProxyException("配置文件url信息缺失");
        } else if (StringUtils.isEmpty(dmsInfo.getFrom())) {
            throw new DmsProxyException("配置文件from信息缺失");
        } else if (StringUtils.isEmpty(dmsInfo.getInfoName())) {
            throw new DmsProxyException("注解上的infoName信息缺失");
        } else {

            dmsInfo.setRealUrl(dmsInfo.getUrl() + "?info_name=" + dmsInfo.getInfoName().toUpperCase() + "&business_name=getList&from=" + dmsInfo.getFrom());
        }
    }

    /**
     * 递归判断类是否继承了某个接口
     *
     * @param childClass 子类
     * @param parentClass 父类
     * @return true 子类继承了父类
     */
    public static boolean isExtendsInterface(Class<?> childClass, Class<?> parentClass) {
        if (Objects.isNull(childClass) || Objects.isNull(parentClass)) {
            return false;
        }
        Class<?>[] interfaces = childClass.getInterfaces();
        // A type with no interfaces ends this branch of the recursion.
        if (interfaces.length == 0) {
            return false;
        }
        for (Class<?> anInterface : interfaces) {
            // Only interfaces are walked, so passing the class itself or one of its superclasses
            // as parentClass returns false.
            if (anInterface == parentClass) {
                return true;
            } else if (isExtendsInterface(anInterface, parentClass)) {
                return true;
            }
        }
        return false;
    }
}
