package unnamed;

public interface ShootingSettings {
}
