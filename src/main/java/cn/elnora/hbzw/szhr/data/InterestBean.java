/*
 * Name wrapper that cannot change: the constructor sets the only field, and there is no setter.
 */
package cn.elnora.hbzw.szhr.data;

public class InterestBean {
    private String name;

    public InterestBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
