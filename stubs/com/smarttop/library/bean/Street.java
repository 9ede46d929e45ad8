// Stand-in for smartTop jd-address's Street (com.smarttop.library.bean): a picked area.
package com.smarttop.library.bean;

public class Street {
    public int id;
    public String name;
}
