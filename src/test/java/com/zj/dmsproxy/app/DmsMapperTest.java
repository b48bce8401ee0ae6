/*
 * Runs the mapper beans inside a full Spring Boot test context and points dms.url and other.url at
 * an HttpServer on a free loopback port. The server starts when the class loads, before the
 * context reads its properties. Its handler stores each request's raw query and body in static
 * fields and answers with the static reply. Each test starts with reply set to ROWS and may
 * overwrite it, then asserts on what the mapper sent and on what it returned or threw.
 */
package com.zj.dmsproxy.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zj.baseproxy.interfaces.BeanCreateRule;
import com.zj.dmsproxy.annotation.DmsScan;
import com.zj.dmsproxy.entity.Page;
import com.zj.dmsproxy.exception.DmsProxyException;
import com.zj.dmsproxy.interfaces.DmsBaseMapper;
import com.zj.dmsproxy.interfaces.impl.DmsProxyImpl;
import com.zj.dmsproxy.utils.ClassHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.annotation.AnnotationDescription;
import net.bytebuddy.description.type.TypeDescription;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * 通过Spring Boot上下文调用mapper，dms由本地的HttpServer代替
 */
@SpringBootTest
class DmsMapperTest {
    /**
     * Holds two rows but a total of 5, so a check can tell the reply's total (5) from the row
     * count (2).
     */
    private static final String ROWS = "{\"status\":\"1\",\"data\":{\"list\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}],\"total\":5}}";
    /**
     * Initialised statically so the port exists by the time dmsProperties hands the url to the
     * context.
     */
    private static final HttpServer SERVER = start();
    /**
     * Holds the body the handler sends next; setReply resets it before each test.
     */
    private static String reply;
    /**
     * The query and body fields hold the raw query and body of the latest request, so tests can
     * check exactly what a mapper sent.
     */
    private static String query;
    private static String body;

    @Autowired
    private UserMapper userMapper;
    @Autowired
    private OtherMapper otherMapper;
    @Autowired
    private Environment environment;
    @Autowired
    private BeanCreateRule beanCreateRule;

    private static HttpServer start() {
        try {
            // Port 0 lets the system choose a free port, which url() reads back.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/dms", exchange -> {
                query = exchange.getRequestURI().getRawQuery();
                body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer there is no response body, which is how the
                // empty-reply case sends nothing; otherwise the exact byte count is announced.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            // IOException is checked and cannot escape a static initialiser, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    private static String url() {
        return "http://127.0.0.1:" + SERVER.getAddress().getPort() + "/dms";
    }

    @DynamicPropertySource
    static void dmsProperties(DynamicPropertyRegistry registry) {
        // The suppliers are read lazily, after SERVER has its port. Both prefixes point at the
        // same server and are told apart only by from (test or otherFrom) and info_name.
        registry.add("dms.url", DmsMapperTest::url);
        registry.add("dms.from", () -> "test");
        registry.add("other.url", DmsMapperTest::url);
        registry.add("other.from", () -> "otherFrom");
    }

    @AfterAll
    static void stop() {
        SERVER.stop(0);
    }

    @BeforeEach
    void setReply() {
        // Restores the success reply that failure cases overwrite.
        reply = ROWS;
    }

    @Test
    void mapperBeanKnowsItsDtoAndDmsInfo() {
        // The bean is a generated class named after the interface with an Impl suffix, in the
        // proxy package.
        assertEquals("com.zj.dmsproxy.proxy.UserMapperImpl", userMapper.getClass().getName());
        assertEquals(UserDto.class, userMapper.getTypeClz());
        // info_name is the annotation's user upper-cased, business_name is fixed to getList, and
        // from comes from dms.from.
        assertEquals(url() + "?info_name=USER&business_name=getList&from=test", userMapper.getDmsInfo().getRealUrl());
    }

    /**
     * 打包运行时mapper接口在子类加载器中
     */
    @Test
    void mapperFromNestedClassLoader() {
        // Builds an interface extending DmsBaseMapper<UserDto> with @DmsScan(infoName = user) at
        // runtime. ByteBuddy loads it in a new child loader of the test's loader, so creation has
        // to work for an interface the test's loader cannot see.
        Class<?> nested = new ByteBuddy()
                .makeInterface(TypeDescription.Generic.Builder.parameterizedType(DmsBaseMapper.class, UserDto.class).build())
                .name("com.zj.dmsproxy.app.NestedMapper")
                .annotateType(AnnotationDescription.Builder.ofType(DmsScan.class).define("infoName", "user").build())
                .make().load(getClass().getClassLoader()).getLoaded();
        // Calls the create rule directly because this interface was never scanned into the
        // context.
        DmsBaseMapper<?> mapper = (DmsBaseMapper<?>) beanCreateRule.create(nested);
        // A total of 5 shows the nested mapper reached the server and parsed the reply.
        assertEquals(5L, mapper.getJson("{}").getLong("total"));
    }

    @Test
    void getJsonPostsToDmsAndReturnsData() {
        // The request string is sent unchanged as the body, and getJson returns the reply's data
        // object.
        JSONObject data = userMapper.getJson("{\"type\":\"t\"}");
        assertEquals("info_name=USER&business_name=getList&from=test", query);
        assertEquals("{\"type\":\"t\"}", body);
        assertEquals(5L, data.getLong("total"));
        assertEquals("b", data.getJSONArray("list").getJSONObject(1).getString("name"));
    }

    @Test
    void getReturnsDtoPage() {
        // Each list entry becomes a UserDto, the mapper's type argument, paired with the reply's
        // total.
        Page<List<UserDto>> page = userMapper.get("{}");
        assertEquals(5L, page.getTotal());
        assertEquals("a", page.getData().get(0).getName());
        assertEquals(2L, page.getData().get(1).getId());
    }

    @Test
    void getWithClassReturnsThatClass() {
        // The given class replaces UserDto as the row type.
        Page<List<JSONObject>> page = userMapper.get("{}", JSONObject.class);
        assertEquals(5L, page.getTotal());
        assertEquals("b", page.getData().get(1).getString("name"));
    }

    @Test
    void mapAppliesFunctionToEachRow() {
        // Rows reach the function as JSONObject and results keep reply order, so row a with id 1
        // gives a1.
        Page<List<String>> page = userMapper.map("{}", row -> row.getString("name") + row.getLong("id"));
        assertEquals(List.of("a1", "b2"), page.getData());
        assertEquals(5L, page.getTotal());
    }

    @Test
    void foreachVisitsEachRow() {
        List<String> names = new ArrayList<>();
        userMapper.foreach("{}", row -> names.add(row.getString("name")));
        assertEquals(List.of("a", "b"), names);
    }

    @Test
    void directProxyForeachReturnsTotal() {
        List<Object> rows = new ArrayList<>();
        // Called here with the bean's DmsInfo, this foreach returns the total (5) while the
        // callback runs once per row (2).
        assertEquals(5L, new DmsProxyImpl().foreach(userMapper.getDmsInfo(), "{}", rows::add));
        assertEquals(2, rows.size());
    }

    @Test
    void failedStatusThrowsWithMessage() {
        // Status 0 is a failure, and the reply's message is appended to a fixed prefix in the
        // exception text.
        reply = "{\"status\":\"0\",\"message\":\"boom\"}";
        DmsProxyException e = assertThrows(DmsProxyException.class, () -> userMapper.get("{}"));
        assertEquals("dms调用错误：boom", e.getMessage());
    }

    @Test
    void zeroTotalOrEmptyReplyGivesEmptyResults() {
        // With total 0, getJson gives an empty JSONObject instead of the data object, get gives an
        // empty list and foreach returns 0.
        reply = "{\"status\":\"1\",\"data\":{\"list\":[],\"total\":0}}";
        assertTrue(userMapper.get("{}").getData().isEmpty());
        assertTrue(userMapper.getJson("{}").isEmpty());
        assertEquals(0L, new DmsProxyImpl().foreach(userMapper.getDmsInfo(), "{}", row -> { }));
        // An empty body, sent with no content at all, must also give an empty page rather than an
        // error.
        reply = "";
        assertTrue(userMapper.get("{}").getData().isEmpty());
    }

    @Test
    void urlPrefixAndRawMapper() {
        // The annotation's url value other makes this mapper use other.url and other.from, as the
        // recorded from=otherFrom shows.
        otherMapper.getJson("{}");
        assertEquals("info_name=OTHER&business_name=getList&from=otherFrom", query);
        // With no type argument on DmsBaseMapper, the row type falls back to Object.
        assertEquals(Object.class, otherMapper.getTypeClz());
    }

    @Test
    void missingFromStopsTheContext() {
        // A second context without dms.from must fail at startup. Spring wraps the mapper's
        // exception, so the check looks at the root cause.
        Exception e = assertThrows(Exception.class, () -> new SpringApplicationBuilder(TestApplication.class)
                .properties("dms.url=" + url(), "other.url=" + url(), "other.from=x").run().close());
        Throwable root = ExceptionUtils.getRootCause(e);
        assertEquals(DmsProxyException.class, root.getClass());
        assertEquals("配置文件from信息缺失", root.getMessage());
    }

    /**
     * 不是接口，不会被扫描成mapper
     */
    @DmsScan(infoName = "")
    static class BlankInfoName {
    }

    @Test
    void emptyInfoNameIsRejected() {
        // BlankInfoName is passed to ClassHelper directly because, being a class, scanning would
        // never reach it.
        DmsProxyException e = assertThrows(DmsProxyException.class, () -> new ClassHelper(environment).getDmsInfo(BlankInfoName.class));
        assertEquals("注解上的infoName信息缺失", e.getMessage());
    }
}
