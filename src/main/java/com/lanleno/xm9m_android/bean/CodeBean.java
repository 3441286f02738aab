/*
 * Holds a single code string, for payloads that carry only a code under a key.
 */
package com.lanleno.xm9m_android.bean;

/**
 * 只带一个编码, 如广告链接 subject:{"code":"..."} 里的专题编码
 */
public class CodeBean {
    /**
     * Null until set; toString prints it as 'null' in that case.
     */
    private String code;// 编码

    public CodeBean() {
    }

    public CodeBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CodeBean{" +
                "code='" + code + '\'' +
                '}';
    }
}
