package ic2.api.energy.tile;

/**
 * A tile that takes in energy (a machine).
 */
public interface IEnergySink
{
}
