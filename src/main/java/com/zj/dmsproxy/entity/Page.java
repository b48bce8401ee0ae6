package com.zj.dmsproxy.entity;

/**
 * @Description 分页数据
 **/
public class Page<T> {
    /**
     * 数据
     */
    private final T data;

    /**
     * 总数量
     */
    private final Long total;

    /**
     * Private: instances come only from setPageData and never change afterwards.
     */
    private Page(T data, Long total) {
        this.data = data;
        this.total = total;
    }

    /**
     * 封装分页数据
     * @param data 数据
     * @param total 总数量
     * @return
     */
    public static <T> Page<T> setPageData(T data, Long total) {
        return new Page<>(data, total);
    }

    public T getData() {
        return data;
    }

    /**
     * The service's total, not the size of data: two rows with total 5 give 5.
     */
    public Long getTotal() {
        return total;
    }
}
