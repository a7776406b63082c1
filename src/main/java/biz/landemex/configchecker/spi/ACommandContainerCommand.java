package biz.landemex.configchecker.spi;

/**
 * This is an implementation of "execute instructions" which require a group of 
 * instructions to iterate runs, e.g. "for" or "while".
 */
public abstract class ACommandContainerCommand extends ACommand {
	/**
	 * The current instance of the {@link AInstructionExecutor} - used to
	 * execute the instructions contained in an implementation
	 */
	private AInstructionExecutor executor = null;

	/**
	 * Gets the {@link AInstructionExecutor} this implementation uses for executing
	 * instructions.
	 * 
	 * @return	The {@link AInstructionExecutor} which is used by this implementation.
	 */
	protected AInstructionExecutor getExecutor() {
		// Null until setInstructionExecutor has been called. Unlike ACommand, which ignores the
		// executor, this class keeps it for running contained instructions.
		return executor;
	}

	/**
	 * Sets the {@link AInstructionExecutor} which will be used to execute the instructions
	 * stored in the blocks of the container commands.
	 * 
	 * @param newValue The {@link AInstructionExecutor} to be set.
	 */
	protected void setExecutor(AInstructionExecutor newValue) {
		this.executor = newValue;
	}

	/**
	 * Sets the {@link AInstructionExecutor} implementation.
	 * 
	 * @param executor The AInstructionExecutor to be set.
	 */
	@Override
	public void setInstructionExecutor(AInstructionExecutor executor) {
		setExecutor(executor);
	}
}
