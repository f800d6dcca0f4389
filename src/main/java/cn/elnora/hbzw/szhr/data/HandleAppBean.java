/*
 * Only the nested TypeAppMapBean holds data, a type name and a type image read from JSON; the
 * outer classes are just empty containers.
 */
package cn.elnora.hbzw.szhr.data;

public class HandleAppBean {
    public static class DataBean {
        public static class TypeAppMapBean {
            private String typeName;
            private String typeImage;

            public String getTypeName() {
                return typeName;
            }

            public String getTypeImage() {
                return typeImage;
            }
        }
    }
}
