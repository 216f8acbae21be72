package net.minecraft.tileentity;

import net.minecraft.util.math.BlockPos;

/**
 * Stand-in for Minecraft's TileEntity, the host's class: only the block position it holds.
 */
public class TileEntity
{
    /**
     * A tile never given a position returns null here, unlike Minecraft, whose TileEntity starts
     * at BlockPos.ORIGIN.
     */
    private BlockPos pos;

    public BlockPos func_174877_v()
    {
        return pos;
    }

    public void func_174878_a(BlockPos pos)
    {
        this.pos = pos;
    }
}
