/*
 * Finds the block position of an energy tile by treating it as a tile entity. Builds energy paths
 * that keep their emitter, their target, a copied set of conductors and the box those conductors
 * occupy. The box is filled in by the constructor through coords, so every conductor needs a
 * position before its path is made.
 */
package ic2.core.energy;

import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

/**
 * The energy net of one world. Only the parts the path map uses are here.
 */
public class EnergyNetLocal
{

    /**
     * Energy tiles are tile entities, so a tile's block position is its tile entity's.
     */
    public static BlockPos coords(IEnergyConductor conductor)
    {
        // A conductor that is not a TileEntity fails this cast with ClassCastException.
        return ((TileEntity) conductor).func_174877_v();
    }

    /**
     * A path from an emitter through conductors to a target. The bounds are the inclusive
     * bounding box of the conductors' blocks; with no conductors no block lies inside it.
     */
    public static class EnergyPath
    {
        final IEnergySource emitter;

        final IEnergySink target;

        final Set<IEnergyConductor> conductors;

        /**
         * Starting at the extremes lets the first conductor set both ends of each axis. Conductors
         * at (1,0,0) and (2,0,0) give the box x 1..2, y 0..0, z 0..0.
         */
        int minX = Integer.MAX_VALUE;

        int minY = Integer.MAX_VALUE;

        int minZ = Integer.MAX_VALUE;

        int maxX = Integer.MIN_VALUE;

        int maxY = Integer.MIN_VALUE;

        int maxZ = Integer.MIN_VALUE;

        public EnergyPath(IEnergySource emitter, IEnergySink target, Collection<IEnergyConductor> conductors)
        {
            this.emitter = emitter;
            this.target = target;
            // The set drops repeated conductors and is not changed by later edits to the caller's
            // collection. The loop walks the original collection, where a repeated conductor only
            // folds the same block in again.
            this.conductors = new HashSet<IEnergyConductor>(conductors);
            for (IEnergyConductor conductor : conductors) {
                // A conductor whose tile has no position gives null here, and reading its
                // coordinate then throws NullPointerException.
                BlockPos pos = coords(conductor);
                minX = Math.min(minX, pos.func_177958_n());
                minY = Math.min(minY, pos.func_177956_o());
                minZ = Math.min(minZ, pos.func_177952_p());
                maxX = Math.max(maxX, pos.func_177958_n());
                maxY = Math.max(maxY, pos.func_177956_o());
                maxZ = Math.max(maxZ, pos.func_177952_p());
            }
        }
    }
}
