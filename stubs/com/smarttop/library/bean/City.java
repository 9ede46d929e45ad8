// Stand-in for smartTop jd-address's City (com.smarttop.library.bean): a picked area.
package com.smarttop.library.bean;

public class City {
    public int id;
    public String name;
}
