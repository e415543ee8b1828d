package com.solveren.bean;

import java.util.List;

/**
 * regions stays null when unset; each Region marks itself with isLeaf.
 */
public class ParentRegion {

    public List<Region> regions;

}
