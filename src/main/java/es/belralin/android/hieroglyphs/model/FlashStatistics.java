/*
 * Keeps flashcard answer tallies per literal in four lists, one for each Literal.Type. find and
 * updateStatistics both pick the list from the type, then scan it linearly for the first Statistic
 * matching the literal's hieroglyph and transliteration. updateStatistics appends a new Statistic
 * when none matches, and otherwise increments the existing counts. version is only stored and
 * returned here.
 */
package es.belralin.android.hieroglyphs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlashStatistics implements Serializable {
	/**
	 * One tally pair per hieroglyph and transliteration: total counts every answer, and correct
	 * counts the right ones.
	 */
	public static class Statistic implements Serializable {
		private Character hieroglyph;
		private int correct;
		private int total;
		private String transliteration;
		public int getCorrect() {
			return correct;
		}
		public Character getHieroglyph() {
			return hieroglyph;
		}
		public int getTotal() {
			return total;
		}
		public String getTransliteration() {
			return transliteration;
		}
		public void setCorrect(int correct) {
			this.correct = correct;
		}
		public void setHieroglyph(Character hieroglyph) {
			this.hieroglyph = hieroglyph;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public void setTransliteration(String transliteration) {
			this.transliteration = transliteration;
		}
	}

	private static final long serialVersionUID = 6534577314424482228L;
	/**
	 * Boxed, so it is null until setVersion is called.
	 */
	private Integer version;
	private List<Statistic> uniliterals = new ArrayList<Statistic>(),
			biliterals = new ArrayList<Statistic>(),
			triliterals = new ArrayList<Statistic>(),
			multiliterals = new ArrayList<Statistic>();

	private Statistic find(List<Statistic> stats, Literal literal) {
		Statistic stat = null;
		for(Statistic s : stats) {
			// The transliteration is compared by calling equals on the literal's value, so a null
			// literal transliteration would throw here. Returns null when no Statistic matches.
			if(s.hieroglyph == literal.hieroglyph && literal.getTransliteration().equals(s.getTransliteration())) {
				stat = s;
				break;
			}
		}
		return stat;
	}

	public Statistic find(Literal.Type type, Literal literal) {
		List<Statistic> stats = null;
		// A null type makes this enum switch throw NullPointerException before any list is
		// searched.
		switch(type) {
			case UNILITERAL: stats = uniliterals; break;
			case BILITERAL: stats = biliterals; break;
			case TRILITERAL: stats = triliterals; break;
			case MULTILITERAL: stats = multiliterals; break;
		}
		return find(stats, literal);
	}

	public List<Statistic> getBiliterals() {
		return biliterals;
	}
	public List<Statistic> getMultiliterals() {
		return multiliterals;
	}
	public List<Statistic> getTriliterals() {
		return triliterals;
	}
	public List<Statistic> getUniliterals() {
		return uniliterals;
	}
	public Integer getVersion() {
		return version;
	}

	public void setBiliterals(List<Statistic> biliterals) {
		this.biliterals = biliterals;
	}
	public void setMultiliterals(List<Statistic> multiliterals) {
		this.multiliterals = multiliterals;
	}
	public void setTriliterals(List<Statistic> triliterals) {
		this.triliterals = triliterals;
	}
	public void setUniliterals(List<Statistic> uniliterals) {
		this.uniliterals = uniliterals;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

	public void updateStatistics(Literal.Type type, Literal literal, boolean correct) {
		List<Statistic> stats = null;
		switch(type) {
			case UNILITERAL: stats = uniliterals; break;
			case BILITERAL: stats = biliterals; break;
			case TRILITERAL: stats = triliterals; break;
			case MULTILITERAL: stats = multiliterals; break;
		}
		Statistic stat = find(stats, literal);
		if(stat == null) {
			stat = new Statistic();
			stat.setHieroglyph(literal.hieroglyph);
			stat.setTransliteration(literal.getTransliteration());
			stat.setTotal(1);
			// For example, a wrong first answer stores total 1 and correct 0, and a right second
			// answer then makes it total 2 and correct 1.
			stat.setCorrect(correct?1:0);
			stats.add(stat);
		} else {
			stat.setTotal(stat.getTotal()+1);
			if(correct) stat.setCorrect(stat.getCorrect()+1);
		}
	}
}
