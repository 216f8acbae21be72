/*
 * Indexes energy paths three ways, by emitting source, by receiving sink and as one ordered set,
 * so that either endpoint can find or drop its paths quickly. Every path added through one
 * endpoint is also filed under the opposite endpoint, and every removal clears it from all three
 * indexes. Empty per-endpoint sets are deleted rather than kept. The nested sub-map keeps the same
 * three indexes for a subset of paths and forwards each of its additions and removals to the
 * parent map, so both stay in step.
 */
package ic2.core.energy;

import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.core.energy.EnergyNetLocal.EnergyPath;
import ic2.core.util.helpers.FilteredList;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.math.BlockPos;

public class EnergyNetPathMap
{

    /**
     * Owning net reference; it is only stored here and is set to null by clear.
     */
    EnergyNetLocal local;

    /**
     * Each path stored here must also appear under its target in sinkPaths and in allPaths; the
     * removal methods rely on that.
     */
    Map<IEnergySource, Set<EnergyPath>> sourcePaths = new HashMap();

    Map<IEnergySink, Set<EnergyPath>> sinkPaths = new HashMap();

    /**
     * Insertion-ordered, so iterating all paths follows the order in which they were added.
     */
    Set<EnergyPath> allPaths = new LinkedHashSet();

    public EnergyNetPathMap(EnergyNetLocal local)
    {
        this.local = local;
    }

    public void addSources(IEnergySource source, List<EnergyPath> paths)
    {
        // The given list is copied into a new set on first use, so later changes to the caller's
        // list do not reach this index.
        Set<EnergyPath> list = sourcePaths.get(source);
        if (list == null)
            sourcePaths.put(source, new LinkedHashSet<EnergyPath>(paths));
        else
            list.addAll(paths);
        // Each path is filed under its own target, and a duplicate path is dropped by the sets.
        for (EnergyPath path : paths) {
            Set<EnergyPath> sinkList = sinkPaths.get(path.target);
            if (sinkList == null) {
                sinkList = new LinkedHashSet<EnergyPath>();
                sinkPaths.put(path.target, sinkList);
            }
            sinkList.add(path);
            allPaths.add(path);
        }
    }

    public void addSinks(IEnergySink sink, List<EnergyPath> paths)
    {
        // Mirror of addSources with the roles swapped: keyed by sink, and each path is cross-filed
        // under its emitter.
        Set<EnergyPath> list = sinkPaths.get(sink);
        if (list == null)
            sinkPaths.put(sink, new LinkedHashSet<EnergyPath>(paths));
        else
            list.addAll(paths);
        for (EnergyPath path : paths) {
            Set<EnergyPath> sourceList = sourcePaths.get(path.emitter);
            if (sourceList == null) {
                sourceList = new LinkedHashSet<EnergyPath>();
                sourcePaths.put(path.emitter, sourceList);
            }
            sourceList.add(path);
            allPaths.add(path);
        }
    }


    public void removeSource(IEnergySource source)
    {
        // Removing the key first returns the source's whole set in one step; a source with no
        // paths leaves everything unchanged.
        Set<EnergyPath> paths = sourcePaths.remove(source);
        if (paths != null) {
            for (EnergyPath path : paths) {
                // No null check here: the cross-index invariant means every path under this source
                // is also under its target.
                Set<EnergyPath> sinks = sinkPaths.get(path.target);
                sinks.remove(path);
                // Empty sink entries are dropped so that lookups for a sink without paths return
                // nothing.
                if (sinks.isEmpty())
                    sinkPaths.remove(path.target);
                allPaths.remove(path);
            }
        }
    }

    public void removeSink(IEnergySink sink)
    {
        Set<EnergyPath> paths = sinkPaths.remove(sink);
        if (paths != null) {
            for (EnergyPath path : paths) {
                Set<EnergyPath> sources = sourcePaths.get(path.emitter);
                sources.remove(path);
                if (sources.isEmpty())
                    sourcePaths.remove(path.emitter);
                allPaths.remove(path);
            }
        }
    }

    /**
     * Null-tolerant on both sides, unlike removeSource and removeSink, because a path may already
     * be gone from one index.
     */
    public void removePaths(Collection<EnergyPath> paths)
    {
        for (EnergyPath path : paths) {
            Set<EnergyPath> source = sourcePaths.get(path.emitter);
            if (source != null) {
                source.remove(path);
                if (source.isEmpty())
                    sourcePaths.remove(path.emitter);
            }
            Set<EnergyPath> sink = sinkPaths.get(path.target);
            if (sink != null) {
                sink.remove(path);
                if (sink.isEmpty())
                    sinkPaths.remove(path.target);
            }
            allPaths.remove(path);
        }

    }

    /**
     * When the source is unknown, a fresh empty set is returned and not stored, so adding to it
     * does not register anything.
     */
    public Set<EnergyPath> get(IEnergySource source)
    {
        Set<EnergyPath> paths = sourcePaths.get(source);
        if (paths == null)
            paths = new LinkedHashSet<EnergyPath>();
        return paths;
    }

    public Set<EnergyPath> getReverse(IEnergySink sink)
    {
        Set<EnergyPath> paths = sinkPaths.get(sink);
        if (paths == null)
            paths = new LinkedHashSet<EnergyPath>();
        return paths;
    }

    /**
     * Returns the live set itself, so callers see later changes and must not modify it while this
     * map is being updated.
     */
    public Set<EnergyPath> getAllPaths()
    {
        return allPaths;
    }

    /**
     * A source counts as present only if it has at least one path; an empty set would return
     * false.
     */
    public boolean containsKey(IEnergySource source)
    {
        Set<EnergyPath> paths = sourcePaths.get(source);
        return paths != null && paths.size() > 0;
    }

    public EnergyNetSubPathMap createSubList()
    {
        return new EnergyNetSubPathMap(this);
    }

    /**
     * Drops the net reference too, so this map should not be used after clearing.
     */
    public void clear()
    {
        local = null;
        sinkPaths.clear();
        sourcePaths.clear();
        allPaths.clear();
    }

    /**
     * Tracks a subset of the parent's paths with its own source, sink and all-path indexes; the
     * add and remove methods update both this subset and the parent.
     */
    public static class EnergyNetSubPathMap
    {
        EnergyNetPathMap map;

        Map<IEnergySource, Set<EnergyPath>> sourceSubPaths = new HashMap();

        Map<IEnergySink, Set<EnergyPath>> sinkSubPaths = new HashMap();

        Set<EnergyPath> allSubPaths = new LinkedHashSet();

        public EnergyNetSubPathMap(EnergyNetPathMap map)
        {
            this.map = map;
        }

        public void clear()
        {
            map = null;
            sourceSubPaths.clear();
            sinkSubPaths.clear();
            allSubPaths.clear();
        }

        /**
         * Order matters here: the parent must drop this subset's paths before allSubPaths is
         * replaced, or the parent would keep paths that nothing here still tracks.
         */
        public void resetPaths()
        {
            this.sourceSubPaths = new HashMap();
            this.sinkSubPaths = new HashMap();
            this.map.removePaths(this.allSubPaths);
            this.allSubPaths = new FilteredList();
        }

        public Set<EnergyPath> getSourcePaths(IEnergySource source)
        {
            Set<EnergyPath> paths = sourceSubPaths.get(source);
            if (paths == null)
                paths = new LinkedHashSet<EnergyPath>();
            return paths;
        }

        public Set<EnergyPath> getSinkPaths(IEnergySink sink)
        {
            Set<EnergyPath> paths = sinkSubPaths.get(sink);
            if (paths == null)
                paths = new LinkedHashSet<EnergyPath>();
            return paths;
        }

        /**
         * Gathers every path leaving any given source and every path reaching any given sink, then
         * keeps only the overlap. Example: sources give {p1, p2} and sinks give {p2, p3}, so the
         * result is {p2}.
         */
        public Set<EnergyPath> getPaths(Collection<IEnergySource> sources, Collection<IEnergySink> sinks)
        {
            Set<EnergyPath> sourcePaths = new LinkedHashSet<EnergyPath>();
            Set<EnergyPath> sinkPaths = new LinkedHashSet<EnergyPath>();

            for (IEnergySource source : sources) {
                // Sources or sinks that are not in this subset add nothing.
                Set<EnergyPath> set = sourceSubPaths.get(source);
                if (set == null)
                    continue;
                sourcePaths.addAll(set);
            }

            for (IEnergySink sink : sinks) {
                Set<EnergyPath> set = sinkSubPaths.get(sink);
                if (set == null)
                    continue;
                sinkPaths.addAll(set);
            }
            sourcePaths.retainAll(sinkPaths);
            return sourcePaths;
        }

        /**
         * Indexes paths into this subset only; unlike addSourcePaths, the parent map is not
         * touched.
         */
        public void copyPaths(Set<EnergyPath> paths)
        {
            allSubPaths.addAll(paths);
            for (EnergyPath path : paths) {
                Set<EnergyPath> sourceList = sourceSubPaths.get(path.emitter);
                if (sourceList == null) {
                    sourceList = new LinkedHashSet<EnergyPath>();
                    sourceSubPaths.put(path.emitter, sourceList);
                }
                sourceList.add(path);
                Set<EnergyPath> sinkList = sinkSubPaths.get(path.target);
                if (sinkList == null) {
                    sinkList = new LinkedHashSet<EnergyPath>();
                    sinkSubPaths.put(path.target, sinkList);
                }
                sinkList.add(path);
            }

        }

        /**
         * putAll replaces rather than merges: for an endpoint present in both maps, this map takes
         * the other map's set object, which the two then share.
         */
        public void addAll(EnergyNetSubPathMap pathMap)
        {
            sourceSubPaths.putAll(pathMap.sourceSubPaths);
            sinkSubPaths.putAll(pathMap.sinkSubPaths);
            allSubPaths.addAll(pathMap.allSubPaths);
        }


        /**
         * Clears the paths locally, then forwards the same collection to the parent so both
         * indexes lose them.
         */
        public void removePaths(Collection<EnergyPath> paths)
        {
            for (EnergyPath path : paths) {
                Set<EnergyPath> source = sourceSubPaths.get(path.emitter);
                if (source != null) {
                    source.remove(path);
                    if (source.isEmpty())
                        sourceSubPaths.remove(path.emitter);
                }
                Set<EnergyPath> sink = sinkSubPaths.get(path.target);
                if (sink != null) {
                    sink.remove(path);
                    if (sink.isEmpty())
                        sinkSubPaths.remove(path.target);
                }
                this.allSubPaths.remove(path);
            }
            this.map.removePaths(paths);
        }

        /**
         * allSubPaths is filled here because the private addSources only updates the two keyed
         * indexes and the parent.
         */
        public void addSourcePaths(IEnergySource source, List<EnergyPath> paths)
        {
            allSubPaths.addAll(paths);
            addSources(source, paths);
        }

        public void addSinkPaths(IEnergySink sink, List<EnergyPath> paths)
        {
            allSubPaths.addAll(paths);
            addSinks(sink, paths);
        }

        /**
         * Updates this subset's keyed indexes first, then applies the same addition to the parent.
         */
        private void addSinks(IEnergySink sink, List<EnergyPath> paths)
        {
            Set<EnergyPath> list = sinkSubPaths.get(sink);
            if (list == null)
                sinkSubPaths.put(sink, new LinkedHashSet<EnergyPath>(paths));
            else
                list.addAll(paths);
            for (EnergyPath path : paths) {
                Set<EnergyPath> sourceList = sourceSubPaths.get(path.emitter);
                if (sourceList == null) {
                    sourceList = new LinkedHashSet<EnergyPath>();
                    sourceSubPaths.put(path.emitter, sourceList);
                }
                sourceList.add(path);
            }
            map.addSinks(sink, paths);
        }

        private void addSources(IEnergySource source, List<EnergyPath> paths)
        {
            Set<EnergyPath> list = sourceSubPaths.get(source);
            if (list == null)
                sourceSubPaths.put(source, new LinkedHashSet<EnergyPath>(paths));
            else
                list.addAll(paths);
            for (EnergyPath path : paths) {
                Set<EnergyPath> sinkList = sinkSubPaths.get(path.target);
                if (sinkList == null) {
                    sinkList = new LinkedHashSet<EnergyPath>();
                    sinkSubPaths.put(path.target, sinkList);
                }
                sinkList.add(path);
            }
            map.addSources(source, paths);
        }

        /**
         * Removes only this source's paths from the parent, through removePaths, so paths that the
         * parent holds outside this subset stay.
         */
        public void removeSource(IEnergySource source)
        {
            Set<EnergyPath> paths = sourceSubPaths.remove(source);
            if (paths != null) {
                allSubPaths.removeAll(paths);
                for (EnergyPath path : paths) {
                    // Assumes the cross-index invariant holds, so the target's set is non-null for
                    // every path under this source.
                    Set<EnergyPath> sinks = sinkSubPaths.get(path.target);
                    sinks.remove(path);
                    if (sinks.isEmpty())
                        sinkSubPaths.remove(path.target);
                }
                map.removePaths(paths);
            }
        }

        public void removeSink(IEnergySink sink)
        {
            Set<EnergyPath> paths = sinkSubPaths.remove(sink);
            if (paths != null) {
                allSubPaths.removeAll(paths);
                for (EnergyPath path : paths) {
                    Set<EnergyPath> sources = sourceSubPaths.get(path.emitter);
                    sources.remove(path);
                    if (sources.isEmpty())
                        sourceSubPaths.remove(path.emitter);
                }
                map.removePaths(paths);
            }
        }

        public void removeConductor(IEnergyConductor conductor)
        {
            // Paths are collected into a separate set first, so allSubPaths is not modified while
            // it is being iterated.
            Set<EnergyPath> paths = getConductorPaths(conductor);
            if (paths.size() > 0) {
                allSubPaths.removeAll(paths);
                for (EnergyPath path : paths) {
                    Set<EnergyPath> sources = sourceSubPaths.get(path.emitter);
                    sources.remove(path);
                    if (sources.isEmpty())
                        sourceSubPaths.remove(path.emitter);
                    Set<EnergyPath> sinks = sinkSubPaths.get(path.target);
                    sinks.remove(path);
                    if (sinks.isEmpty())
                        sinkSubPaths.remove(path.target);
                }
                map.removePaths(paths);
            }
        }

        public Set<EnergyPath> getConductorPaths(IEnergyConductor conductor)
        {
            // Result is a new set, so removing its paths from the indexes does not disturb the
            // scan.
            Set<EnergyPath> paths = new LinkedHashSet<EnergyPath>();
            BlockPos pos = EnergyNetLocal.coords(conductor);
            int x = pos.func_177958_n();
            int y = pos.func_177956_o();
            int z = pos.func_177952_p();
            // bounding box check first, then the exact conductor lookup
            for (EnergyPath path : allSubPaths) {
                // Example: a path spanning x from 0 to 10 is rejected for a conductor at x = 12
                // before its conductor set is searched.
                if (path.minX <= x && path.maxX >= x && path.minY <= y && path.maxY >= y && path.minZ <= z && path.maxZ >= z && path.conductors.contains(conductor))
                    paths.add(path);
            }
            return paths;
        }
    }
}
