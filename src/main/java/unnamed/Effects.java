package unnamed;

// Effect ids of the hero's weapons by effect index: pistol, SMG, shotgun, grenade.
public final class Effects {
    public static final short[] ids = {EffectManager.BULLET, EffectManager.BURST, EffectManager.BLAST, EffectManager.GRENADE};
}
