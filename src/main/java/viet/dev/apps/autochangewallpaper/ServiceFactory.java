/*
 * Supplies CoreService instances from five provider references. Each get resolves every provider
 * again and builds a new service through newInstance, so no instance is cached here. create is a
 * static route to the constructor, and newInstance lets callers pass the dependencies directly.
 */
package viet.dev.apps.autochangewallpaper;

public final class ServiceFactory implements Provider {

  public final ProviderRef networkClientProvider;
  public final ProviderRef repositoryProvider;
  public final ProviderRef cacheProvider;
  public final ProviderRef schedulerProvider;
  public final ProviderRef clockProvider;

  public ServiceFactory(
          ProviderRef networkClientProvider,
          ProviderRef repositoryProvider, 
          ProviderRef cacheProvider, 
          ProviderRef schedulerProvider, 
          ProviderRef clockProvider) {
      
    this.networkClientProvider = networkClientProvider;
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
    this.schedulerProvider = schedulerProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public CoreService get() {
    // Each provider's result is cast to the parameter type it feeds, so a provider yielding
    // another type makes get throw ClassCastException. The order is network client, repository,
    // cache, scheduler, clock.
    return newInstance(
            (NetworkClient) this.networkClientProvider.get(),
            (Repository) this.repositoryProvider.get(),
            (Cache) this.cacheProvider.get(),
            (Scheduler) this.schedulerProvider.get(),
            (Clock) this.clockProvider.get());
  }

  public static ServiceFactory create(
          ProviderRef networkClientProvider,
          ProviderRef repositoryProvider,
          ProviderRef cacheProvider,
          ProviderRef schedulerProvider,
          ProviderRef clockProvider) {
      
    return new ServiceFactory(networkClientProvider, repositoryProvider, cacheProvider, schedulerProvider, clockProvider);
  }

  public static CoreService newInstance(
          NetworkClient networkClient,
          Repository repository,
          Cache cache,
          Scheduler scheduler,
          Clock clock) {
      
    return new CoreService(networkClient, repository, cache, scheduler, clock);
  }
}
