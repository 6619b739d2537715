/*
 * Member injector for AttachmentPreviewFragment. It holds one Provider of
 * AttachmentPreviewPresenter, and on each injectMembers call it stores that provider's current
 * result in the fragment's presenter field.
 */
package pl.norratix.gminformix.navigation;

import javax.inject.Provider;

import unnamed.AttachmentPreviewPresenter;
import dagger.MembersInjector;

public final class AttachmentPreviewFragment_MembersInjector implements MembersInjector<AttachmentPreviewFragment> {
    public final Provider<AttachmentPreviewPresenter> presenterProvider;

    public AttachmentPreviewFragment_MembersInjector(Provider<AttachmentPreviewPresenter> provider) {
        this.presenterProvider = provider;
    }

    public static MembersInjector<AttachmentPreviewFragment> create(Provider<AttachmentPreviewPresenter> provider) {
        return new AttachmentPreviewFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AttachmentPreviewFragment attachmentPreviewFragment) {
        if (attachmentPreviewFragment != null) {
            // The field is overwritten each time, so repeated injection leaves the presenter
            // returned last.
            attachmentPreviewFragment.presenter = this.presenterProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
