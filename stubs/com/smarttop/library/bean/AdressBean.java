// Stand-in for smartTop jd-address's AdressBean (com.smarttop.library.bean): records of the
// address dictionary.
package com.smarttop.library.bean;

public class AdressBean {

    /** One area: its id, name, the id of the area it lies in (0 for a province) and its code. */
    public static class ChangeRecordsBean {
        public int id;
        public String name;
        public int parentId;
        public String code;
    }
}
