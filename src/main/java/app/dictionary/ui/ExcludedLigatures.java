/*
 * Fixed set of ligature keys, each a run of sign codes joined by '&', that the selection fragment
 * leaves off its ligature page; it holds them in one shared static list and tests each ligature
 * key against it with contains, which needs an exact string match.
 */
package app.dictionary.ui;

import java.util.ArrayList;

final class ExcludedLigatures extends ArrayList<String> {
    ExcludedLigatures(){
        this.add("H8&X1");
        this.add("D52A&D52A&D52A");
        this.add("M17&X1&N35&N5");
        this.add("M127&U22&M13");
        this.add("N5&Z1");
        this.add("N29&Z9&W24");
        this.add("O1&F34A");
        this.add("Q3&X1&V28");
        this.add("R8A&U21");
        this.add("R8A&R4");
        this.add("R11&X1&N28");
        this.add("S29&D58&X1&N29&A53");
        this.add("S34&F31&X1");
        this.add("S34&N35&Aa1");
        this.add("V28&N5&V28");
        this.add("W24&W24&W24");
        this.add("X1&H8");
        this.add("X1&O49");
        this.add("X1&Z1");
        this.add("Y5&N35&Y1");
        this.add("Z1&Z1");
        this.add("Z1&Z1&Z1");
        this.add("Z1&Z1&Z1&Z1");
        this.add("Z1&Z1&Z1&Z1&Z1");
        this.add("Z1&Z1&Z1&Z1&Z1&Z1");
    }
}
