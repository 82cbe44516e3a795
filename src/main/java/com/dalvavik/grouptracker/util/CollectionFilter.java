/*
 * Narrows a list of animals to those whose name contains the typed text, ignoring case, and hands
 * the result to the adapter. Filter runs performFiltering off the main thread and then runs
 * publishResults on it, so the adapter's list is swapped and redrawn only there.
 */
package com.dalvavik.grouptracker.util;

import android.widget.Filter;

import com.dalvavik.grouptracker.model.BasicAnimal;
import com.dalvavik.grouptracker.ui.adapters.CollectionRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectionFilter extends Filter
{
    private CollectionRVAdapter adapter;
    private List<BasicAnimal> fullList;

    public CollectionFilter(CollectionRVAdapter adapter, List<BasicAnimal> fullList)
    {
        this.adapter = adapter;
        this.fullList = fullList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults results = new FilterResults();
        List<BasicAnimal> matches = new ArrayList<>();

        // An empty or null query gives a new list holding every animal, so clearing the search
        // brings back all rows.
        if (constraint == null || constraint.length() == 0)
        {
            matches.addAll(fullList);
        }
        else
        {
            String query = constraint.toString().toLowerCase();

            for (BasicAnimal animal : fullList)
            {
                // Animals with no name never match; the query "Tig" becomes "tig" and matches
                // "Malayan Tiger".
                if (animal.getName() != null && animal.getName().toLowerCase().contains(query))
                {
                    matches.add(animal);
                }
            }
        }

        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        adapter.animals = (List<BasicAnimal>) results.values;
        adapter.notifyDataSetChanged();
    }
}
