/*
 * Keeps per-word answer tallies in a three-level map keyed by translation, then info, then
 * category, ending in a list of Statistic records matched by word id. updateStatistics is the
 * entry point. It looks up the record through find, then either raises its counts or creates a new
 * record and files it with add. add relies on find having created the outer map when it was null,
 * so it only works after a find call. The version number is carried with the statistics but not
 * read here.
 */
package es.belralin.android.hieroglyphs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordStatistics implements Serializable
{
	private static final long serialVersionUID = 6616523546508010359L;
	private Integer version;
	private Map<String,Map<String,Map<String, List<Statistic>>>> statistics;

	/**
	 * Creates each missing level on the way down, so a new translation, info or category gets its
	 * own map or list before the record is appended.
	 */
	private void add(Statistic stat, String translation, String info, String category, String id)
	{
		Map<String, Map<String, List<Statistic>>> transMap = statistics.get(translation);
		if (transMap == null)
		{
			transMap = new HashMap<String, Map<String,List<Statistic>>>();
			statistics.put(translation, transMap);
		}
		Map<String, List<Statistic>> infoMap = transMap.get(info);
		if (infoMap == null)
		{
			infoMap = new HashMap<String, List<Statistic>>();
			transMap.put(info, infoMap);
		}
		List<Statistic> stats = infoMap.get(category);
		if (stats == null)
		{
			stats = new ArrayList<Statistic>();
			infoMap.put(category, stats);
		}
		stats.add(stat);
	}

	/**
	 * Returns null as soon as any level is missing; otherwise returns the first record in the list
	 * whose word id equals id.
	 */
	private Statistic find(String translation, String info, String category, String id)
	{
		// Creates the top map on demand so that a following add can assume it exists.
		if (statistics == null)
			statistics = new HashMap<String, Map<String,Map<String,List<Statistic>>>>();
		Map<String, Map<String, List<Statistic>>> transMap = statistics.get(translation);
		if (transMap == null)
			return null;
		Map<String, List<Statistic>> infoMap = transMap.get(info);
		if (infoMap == null)
			return null;
		List<Statistic> stats = infoMap.get(category);
		if (stats == null)
			return null;
		for (Statistic statistic : stats)
        {
	        if (statistic.wordId.equals(id))
	        	return statistic;
        }
		return null;
	}

	public Map<String, Map<String, Map<String, List<Statistic>>>> getStatistics()
	{
		return statistics;
	}

	public Integer getVersion()
	{
		return version;
	}

	public void setStatistics(Map<String,Map<String,Map<String, List<Statistic>>>> statistics)
	{
		this.statistics = statistics;
	}

	public void setVersion(Integer version)
	{
		this.version = version;
	}

	public void updateStatistics(String translation, String info, String category, String id, boolean correct)
    {
	    Statistic stat = find(translation, info, category, id);
	    // The first answer for a word starts at total 1 and correct 1 or 0. Each later answer adds
	    // one to total and adds to correct only when right, so correct never exceeds total. For
	    // example, right, wrong, right gives total 3 and correct 2.
	    if (stat == null)
	    {
	    	stat = new Statistic();
	    	stat.setWordId(id);
	    	stat.setTotal(1);
	    	stat.setCorrect((correct ? 1 : 0));
	    	add(stat, translation, info, category, id);
	    }
	    else
	    {
	    	stat.setTotal(stat.getTotal() + 1);
	    	if (correct)
	    		stat.setCorrect(stat.getCorrect() + 1);
	    }
    }

	/**
	 * Holds one word's tally: total counts every recorded answer and correct counts the right
	 * ones.
	 */
	public static class Statistic implements Serializable
	{
		private static final long serialVersionUID = -3031402681847827949L;
		private String wordId;
		private int total;
		private int correct;
		
		public int getCorrect()
		{
			return correct;
		}
		public int getTotal()
		{
			return total;
		}
		public String getWordId()
		{
			return wordId;
		}
		public void setCorrect(int correct)
		{
			this.correct = correct;
		}
		public void setTotal(int total)
		{
			this.total = total;
		}
		public void setWordId(String wordId)
		{
			this.wordId = wordId;
		}
	}
}
