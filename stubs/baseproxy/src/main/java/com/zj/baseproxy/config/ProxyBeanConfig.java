/* 替身(stand-in)：作者独立的 com.zj.baseproxy 库在此无法获得，此文件只按 dmsproxy 的调用写成 */
package com.zj.baseproxy.config;

import com.zj.baseproxy.annotation.Scan;
import com.zj.baseproxy.handler.SingerInvocationHandler;
import com.zj.baseproxy.interfaces.BeanCreateRule;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.autoconfigure.AutoConfigurationPackages;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * @Description 扫描应用自动配置包中带@Scan类注解的接口，把BeanCreateRule创建的实例注册为bean
 **/
@Configuration
public class ProxyBeanConfig {
    @Bean
    public SingerInvocationHandler singerInvocationHandler() {
        return new SingerInvocationHandler();
    }

    @Bean
    public static BeanDefinitionRegistryPostProcessor scanBeanRegistrar() {
        return new BeanDefinitionRegistryPostProcessor() {
            @Override
            public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
                BeanFactory beanFactory = (BeanFactory) registry;
                ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
                    @Override
                    protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                        return beanDefinition.getMetadata().isInterface();
                    }
                };
                scanner.addIncludeFilter(new AnnotationTypeFilter(Scan.class));
                for (String basePackage : AutoConfigurationPackages.get(beanFactory)) {
                    for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                        Class<Object> clazz = (Class<Object>) ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
                        registry.registerBeanDefinition(clazz.getName(), new RootBeanDefinition(clazz,
                                () -> beanFactory.getBean(BeanCreateRule.class).create(clazz)));
                    }
                }
            }

            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
            }
        };
    }
}
