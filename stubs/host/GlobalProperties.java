// Stand-in for the loader's Mixin environment, not rebuilt here.
package host;

import java.util.HashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public class GlobalProperties extends HashMap<IPropertyKey, Object> implements IGlobalPropertyService {
  private record Key(String name) implements IPropertyKey {
  }

  @Override
  public IPropertyKey resolveKey(String name) {
    return new Key(name);
  }

  @Override
  public <T> T getProperty(IPropertyKey key) {
    return this.getProperty(key, null);
  }

  @Override
  public void setProperty(IPropertyKey key, Object value) {
    this.put(key, value);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getProperty(IPropertyKey key, T defaultValue) {
    return (T) this.getOrDefault(key, defaultValue);
  }

  @Override
  public String getPropertyString(IPropertyKey key, String defaultValue) {
    return String.valueOf(this.getOrDefault(key, defaultValue));
  }
}
