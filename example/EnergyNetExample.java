/*
 * Places a generator, three cables and two machines on a grid, records two generator-to-machine
 * paths through a sub map, and prints path counts before and after one cable is removed. Each tile
 * must be placed with at before a path is built from it, because a path reads its conductors'
 * block positions in its constructor. The counts come from both the parent map and the sub map,
 * since paths added through the sub map are expected to appear in both.
 */
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.core.energy.EnergyNetLocal;
import ic2.core.energy.EnergyNetLocal.EnergyPath;
import ic2.core.energy.EnergyNetPathMap;

import java.util.Arrays;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

/**
 * A generator feeds two machines through cables; the paths are recorded in the path map, then one
 * cable breaks.
 */
public class EnergyNetExample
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

    static <T extends TileEntity> T at(T tile, int x, int y, int z)
    {
        tile.func_174878_a(new BlockPos(x, y, z));
        return tile;
    }

    public static void main(String[] args)
    {
        Generator generator = at(new Generator(), 0, 64, 0);
        Cable cable1 = at(new Cable(), 1, 64, 0);
        Cable cable2 = at(new Cable(), 2, 64, 0);
        Cable cable3 = at(new Cable(), 1, 64, 1);
        Machine furnace = at(new Machine(), 3, 64, 0);
        Machine pump = at(new Machine(), 1, 64, 2);

        EnergyNetPathMap map = new EnergyNetPathMap(new EnergyNetLocal());
        EnergyNetPathMap.EnergyNetSubPathMap sub = map.createSubList();
        // The furnace path spans x 1 to 2 at z 0, and the pump path spans z 0 to 1 at x 1. Both
        // paths share cable1, but only the furnace path runs through cable2.
        sub.addSourcePaths(generator, Arrays.asList(
            new EnergyPath(generator, furnace, Arrays.<IEnergyConductor>asList(cable1, cable2)),
            new EnergyPath(generator, pump, Arrays.<IEnergyConductor>asList(cable1, cable3))));
        print("before cable 2 breaks", map, sub, furnace, pump, cable2);

        // Only the furnace path holds cable2, so it alone should go, from the sub map and from the
        // parent. Before this call the four counts read 2, 1, 1 and 1; afterwards only the pump
        // path remains.
        sub.removeConductor(cable2);
        print("after cable 2 breaks", map, sub, furnace, pump, cable2);
    }

    static void print(String when, EnergyNetPathMap map, EnergyNetPathMap.EnergyNetSubPathMap sub, Machine furnace, Machine pump, Cable cable)
    {
        // getConductorPaths counts only paths whose conductor set holds the cable. A path whose
        // bounding box merely covers the cable's block is not counted.
        System.out.println(when + ": all paths " + map.getAllPaths().size()
            + ", to the furnace " + map.getReverse(furnace).size()
            + ", to the pump " + map.getReverse(pump).size()
            + ", through cable 2 " + sub.getConductorPaths(cable).size());
    }
}
