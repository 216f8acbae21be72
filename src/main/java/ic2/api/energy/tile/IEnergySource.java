package ic2.api.energy.tile;

/**
 * A tile that gives out energy (a generator).
 */
public interface IEnergySource
{
}
