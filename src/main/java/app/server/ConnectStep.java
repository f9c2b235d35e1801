package app.server;

/**
 * Where the login sequence stands: ServerSession's step number and whether this is the first
 * connection since start (steps 6 to 8 run only then).
 */
public class ConnectStep {
	public boolean isFirstConnect = false;
	private int currentStep = 0;

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int step) {
		currentStep = step;
	}

	public void setNextStep() {
		currentStep++;
	}

	public void initStep() {
		currentStep = 0;
	}
}
