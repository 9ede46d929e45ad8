// Stand-in for smartTop jd-address's Province (com.smarttop.library.bean): a picked area.
package com.smarttop.library.bean;

public class Province {
    public int id;
    public String name;
}
