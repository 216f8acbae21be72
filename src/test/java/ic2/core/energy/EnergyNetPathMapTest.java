/*
 * Checks how the path map and its sub map index paths by source, by sink and in one ordered
 * collection of all paths, and how each kind of removal cleans up. The layout has two generators,
 * two machines and three cables on y 0, with four paths named by generator and machine number.
 * JUnit creates a new instance for each test method, so every test starts from an empty map and
 * sub map.
 */
package ic2.core.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.core.energy.EnergyNetLocal.EnergyPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

import org.junit.Test;

public class EnergyNetPathMapTest
{
    static class Generator extends TileEntity implements IEnergySource
    {
    }

    static class Machine extends TileEntity implements IEnergySink
    {
    }

    static class Cable extends TileEntity implements IEnergyConductor
    {
    }

    /**
     * Field initializers run in textual order, so the tiles below are placed before the paths that
     * read their positions.
     */
    static <T extends TileEntity> T at(T tile, int x, int y, int z)
    {
        tile.func_174878_a(new BlockPos(x, y, z));
        return tile;
    }

    Generator g1 = at(new Generator(), 0, 0, 0);
    Generator g2 = at(new Generator(), 3, 0, 0);
    Machine m1 = at(new Machine(), 2, 0, -1);
    Machine m2 = at(new Machine(), 1, 0, 2);
    Cable c1 = at(new Cable(), 1, 0, 0);
    Cable c2 = at(new Cable(), 2, 0, 0);
    Cable c3 = at(new Cable(), 1, 0, 1);

    /**
     * The boxes are: p11 at x 1..2, z 0; p12 at x 1, z 0..1; p21 at the single block (2,0,0); p22
     * at x 1..2, z 0..1, which covers c1 even though p22 does not use it.
     */
    EnergyPath p11 = new EnergyPath(g1, m1, Arrays.<IEnergyConductor>asList(c1, c2));
    EnergyPath p12 = new EnergyPath(g1, m2, Arrays.<IEnergyConductor>asList(c1, c3));
    EnergyPath p21 = new EnergyPath(g2, m1, Arrays.<IEnergyConductor>asList(c2));
    EnergyPath p22 = new EnergyPath(g2, m2, Arrays.<IEnergyConductor>asList(c2, c3));

    EnergyNetPathMap map = new EnergyNetPathMap(new EnergyNetLocal());
    EnergyNetPathMap.EnergyNetSubPathMap sub = map.createSubList();

    static Set<EnergyPath> set(EnergyPath... paths)
    {
        return new HashSet<EnergyPath>(Arrays.asList(paths));
    }

    /**
     * Copying keeps the set's iteration order, so comparing the copy with a list checks the order
     * in which paths were first added.
     */
    static List<EnergyPath> list(Set<EnergyPath> paths)
    {
        return new ArrayList<EnergyPath>(paths);
    }

    @Test
    public void addSourcesIndexesEachPathAtBothEnds()
    {
        map.addSources(g1, Arrays.asList(p11));
        // p11 is given again. The expected result keeps one copy of it and the order of first
        // insertion, p11 before p12.
        map.addSources(g1, Arrays.asList(p12, p11));
        assertEquals(set(p11, p12), map.get(g1));
        assertEquals(set(p11), map.getReverse(m1));
        assertEquals(set(p12), map.getReverse(m2));
        assertEquals(Arrays.asList(p11, p12), list(map.getAllPaths()));
        assertTrue(map.containsKey(g1));
        // The set returned by get is expected to be live. Emptying it makes containsKey report the
        // source as absent.
        map.get(g1).clear();
        assertFalse(map.containsKey(g1));

        // For a source the map does not hold, adding to the returned set is expected not to stick.
        map.get(g2).add(p21);
        assertTrue(map.get(g2).isEmpty());
        assertFalse(map.containsKey(g2));
    }

    @Test
    public void addSinksIndexesEachPathAtBothEnds()
    {
        map.addSinks(m1, Arrays.asList(p11));
        // This mirrors the source case: adding by sink also indexes each path under its emitter.
        map.addSinks(m1, Arrays.asList(p21, p11));
        assertEquals(set(p11, p21), map.getReverse(m1));
        assertEquals(set(p11), map.get(g1));
        assertEquals(set(p21), map.get(g2));
        assertEquals(Arrays.asList(p11, p21), list(map.getAllPaths()));
    }

    @Test
    public void removeSourceDropsItsPathsAndEmptiedSinks()
    {
        map.addSources(g1, Arrays.asList(p11, p12));
        map.addSources(g2, Arrays.asList(p21));
        map.removeSource(g1);
        // A second removal of a source that is already gone is expected to change nothing and not
        // throw.
        map.removeSource(g1);
        assertFalse(map.containsKey(g1));
        assertEquals(set(p21), map.getReverse(m1));
        // m2 was reached only by p12, so its entry is expected to be dropped rather than left
        // empty. m1 keeps p21.
        assertFalse(map.sinkPaths.containsKey(m2));
        assertEquals(set(p21), map.getAllPaths());
    }

    @Test
    public void removeSinkDropsItsPathsAndEmptiedSources()
    {
        map.addSinks(m1, Arrays.asList(p11, p21));
        map.addSinks(m2, Arrays.asList(p12));
        map.removeSink(m1);
        assertTrue(map.getReverse(m1).isEmpty());
        assertEquals(set(p12), map.get(g1));
        assertFalse(map.sourcePaths.containsKey(g2));
        assertEquals(set(p12), map.getAllPaths());
    }

    @Test
    public void removePathsSkipsDuplicatesAndPathsAlreadyGone()
    {
        map.addSources(g1, Arrays.asList(p11, p12));
        // p11 is listed twice and p21 was never added. Neither case should disturb p12, and the
        // next call removes p11 a second time.
        map.removePaths(Arrays.asList(p11, p11, p21));
        map.removePaths(Arrays.asList(p11));
        assertEquals(set(p12), map.get(g1));
        assertFalse(map.sinkPaths.containsKey(m1));
        assertEquals(set(p12), map.getAllPaths());
    }

    @Test
    public void clearEmptiesMapAndSubMap()
    {
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        sub.clear();
        // The fields are read directly; the test shares the package ic2.core.energy, which gives
        // it access to them.
        assertTrue(sub.sourceSubPaths.isEmpty() && sub.sinkSubPaths.isEmpty() && sub.allSubPaths.isEmpty());
        map.clear();
        assertTrue(map.sourcePaths.isEmpty() && map.sinkPaths.isEmpty() && map.allPaths.isEmpty());
    }

    @Test
    public void subMapIndexesInItselfAndInParent()
    {
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        // Adding p21 by its sink also indexes it under g2, in the sub map and in the parent.
        sub.addSinkPaths(m1, Arrays.asList(p21));
        assertEquals(set(p11, p12), sub.getSourcePaths(g1));
        assertEquals(set(p21), sub.getSourcePaths(g2));
        assertEquals(set(p11, p21), sub.getSinkPaths(m1));
        assertEquals(set(p12), sub.getSinkPaths(m2));
        assertEquals(set(p11, p12, p21), sub.allSubPaths);
        assertEquals(set(p11, p12), map.get(g1));
        assertEquals(set(p11, p21), map.getReverse(m1));
        assertEquals(set(p11, p12, p21), map.getAllPaths());
    }

    @Test
    public void getPathsKeepsOnlyPathsBetweenTheGroups()
    {
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        sub.addSourcePaths(g2, Arrays.asList(p21));
        // Only paths whose emitter is among the sources and whose target is among the sinks are
        // kept, so p12 is left out because m2 is not named. An empty sink list, or a generator
        // with no paths, gives an empty result.
        assertEquals(set(p11), sub.getPaths(Arrays.<IEnergySource>asList(g1), Arrays.<IEnergySink>asList(m1)));
        assertTrue(sub.getPaths(Arrays.<IEnergySource>asList(g1), Collections.<IEnergySink>emptyList()).isEmpty());
        // This generator has no position, which is fine here, because no path is ever built from
        // it.
        assertTrue(sub.getPaths(Arrays.<IEnergySource>asList(new Generator()), Arrays.<IEnergySink>asList(m1)).isEmpty());
    }

    @Test
    public void copyPathsAndAddAllLeaveParentUnchanged()
    {
        // copyPaths and addAll fill only the sub maps, which is why the parent is expected to stay
        // empty.
        sub.copyPaths(set(p11));
        EnergyNetPathMap.EnergyNetSubPathMap other = map.createSubList();
        other.copyPaths(set(p22));
        sub.addAll(other);
        assertEquals(set(p11), sub.getSourcePaths(g1));
        assertEquals(set(p22), sub.getSourcePaths(g2));
        assertEquals(set(p22), sub.getSinkPaths(m2));
        assertEquals(set(p11, p22), sub.allSubPaths);
        assertTrue(map.getAllPaths().isEmpty() && map.sourcePaths.isEmpty());
    }

    @Test
    public void subMapRemovalsReachTheParent()
    {
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        sub.addSourcePaths(g2, Arrays.asList(p22));
        // Removing g1 takes p11 and p12. m1 is left with nothing and is dropped, while m2 keeps
        // p22, and the parent loses the same paths.
        sub.removeSource(g1);
        assertFalse(sub.sinkSubPaths.containsKey(m1));
        assertEquals(set(p22), sub.getSinkPaths(m2));
        assertEquals(set(p22), sub.allSubPaths);
        assertEquals(set(p22), map.getAllPaths());
        sub.removeSink(m2);
        assertTrue(sub.sourceSubPaths.isEmpty() && map.getAllPaths().isEmpty());
        sub.addSinkPaths(m1, Arrays.asList(p11, p21));
        sub.removePaths(Arrays.asList(p11, p21));
        assertTrue(sub.allSubPaths.isEmpty() && sub.sourceSubPaths.isEmpty() && sub.sinkSubPaths.isEmpty());
        assertTrue(map.getAllPaths().isEmpty() && map.sourcePaths.isEmpty() && map.sinkPaths.isEmpty());
    }

    @Test
    public void brokenConductorTakesOnlyPathsRunningThroughIt()
    {
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        sub.addSourcePaths(g2, Arrays.asList(p22));
        // c1 is on the edge of p11's and p12's boxes, and inside p22's box that does not run through it
        assertEquals(set(p11, p12), sub.getConductorPaths(c1));
        // Only p11 and p12 hold c1. Removing it leaves g1 and m1 without paths, so both are
        // dropped, while p22 survives even though its box covers c1.
        sub.removeConductor(c1);
        assertFalse(sub.sourceSubPaths.containsKey(g1) || sub.sinkSubPaths.containsKey(m1));
        assertEquals(set(p22), sub.getSinkPaths(m2));
        assertEquals(set(p22), sub.allSubPaths);
        assertEquals(set(p22), map.getAllPaths());
        assertFalse(map.containsKey(g1));
    }

    @Test
    public void resetPathsRemovesFromParentAndStartsEmpty()
    {
        // p21 goes straight into the parent, so the reset below must leave it there while removing
        // the sub map's own paths.
        map.addSources(g2, Arrays.asList(p21));
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        sub.resetPaths();
        assertEquals(set(p21), map.getAllPaths());
        assertTrue(sub.allSubPaths.isEmpty() && sub.getSourcePaths(g1).isEmpty());
        sub.addSourcePaths(g1, Arrays.asList(p11, p12));
        sub.addSinkPaths(m1, Arrays.asList(p11));
        // After a reset the sub map is expected to take new paths in insertion order, as if newly
        // created.
        assertEquals(Arrays.asList(p11, p12), list(sub.allSubPaths));
        assertEquals(set(p11), sub.getSinkPaths(m1));
        assertEquals(set(p21, p11, p12), map.getAllPaths());
    }
}
