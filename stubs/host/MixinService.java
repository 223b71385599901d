// Stand-in for the loader's Mixin environment, not rebuilt here; it applies no mixins.
package host;

import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class MixinService extends MixinServiceAbstract {
  @Override
  public String getName() {
    return "DedicatedServer stand-in";
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void offer(IMixinInternal internal) {
    if (internal instanceof IMixinTransformerFactory factory)
      factory.createTransformer();
    super.offer(internal);
  }

  /**
   * Returns null here, where Mixin's own services return a working class provider; the bytecode,
   * transformer, tracker and audit-trail getters below also return null.
   */
  @Override
  public IClassProvider getClassProvider() {
    return null;
  }

  @Override
  public IClassBytecodeProvider getBytecodeProvider() {
    return null;
  }

  @Override
  public ITransformerProvider getTransformerProvider() {
    return null;
  }

  @Override
  public IClassTracker getClassTracker() {
    return null;
  }

  @Override
  public IMixinAuditTrail getAuditTrail() {
    return null;
  }

  @Override
  public List<String> getPlatformAgents() {
    return List.of();
  }

  @Override
  public IContainerHandle getPrimaryContainer() {
    return new ContainerHandleVirtual(this.getName());
  }

  @Override
  public InputStream getResourceAsStream(String name) {
    return MixinService.class.getClassLoader().getResourceAsStream(name);
  }
}
