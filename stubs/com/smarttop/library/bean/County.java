// Stand-in for smartTop jd-address's County (com.smarttop.library.bean): a picked area.
package com.smarttop.library.bean;

public class County {
    public int id;
    public String name;
}
