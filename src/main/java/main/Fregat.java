/*
 * Holds a stage flag, true at start, and two integer limits as public mutable fields.
 */
package main;

class Fregat {
    public boolean stage_off = true;
    public int max_stat_int = 128;
    public int max_stat_poz = 7;
}
