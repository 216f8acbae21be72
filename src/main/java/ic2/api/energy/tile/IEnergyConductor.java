package ic2.api.energy.tile;

/**
 * A tile that carries energy between tiles (a cable).
 */
public interface IEnergyConductor
{
}
