package unnamed;

public interface ReCallStartApp
{
		// Start App
	public abstract void startApp();

		// Init Constructor
	public abstract void InitConstructor();
}
