/*
 * Declares a Realm module listing the core model classes. A Realm configuration built with this
 * module alone holds exactly these classes in its schema. Each entry must be a Realm model class,
 * and a class left off the list cannot be stored in a Realm opened only with this module.
 */
package pl.norratix.gminformix.data.db

import io.realm.annotations.RealmModule
import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmConsent
import pl.norratix.gminformix.data.model.RealmInAppNotification
import pl.norratix.gminformix.data.model.RealmLocation
import pl.norratix.gminformix.data.model.RealmLogicalLocation
import pl.norratix.gminformix.data.model.RealmLong
import pl.norratix.gminformix.data.model.RealmMessage
import pl.norratix.gminformix.data.model.RealmMessageLocation
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.data.model.RealmQuestion
import pl.norratix.gminformix.data.model.RealmRegulations
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.RealmSenderGroup
import pl.norratix.gminformix.data.model.RealmStreet
import pl.norratix.gminformix.data.model.RealmString
import pl.norratix.gminformix.data.model.RealmSyncedAttachment
import pl.norratix.gminformix.data.model.RealmTown
import pl.norratix.gminformix.data.model.RealmVote

/**
 * RealmTown and RealmStreet are also listed in CacheModule, so a Realm opened with either module
 * alone can store towns and streets.
 */
@RealmModule(classes = [
    // model
    RealmAttachment::class,
    RealmConsent::class,
    RealmInAppNotification::class,
    RealmLocation::class,
    RealmLogicalLocation::class,
    RealmLong::class,
    RealmMessage::class,
    RealmMessageLocation::class,
    RealmPoll::class,
    RealmQuestion::class,
    RealmRegulations::class,
    RealmSender::class,
    RealmSenderGroup::class,
    RealmStreet::class,
    RealmString::class,
    RealmSyncedAttachment::class,
    RealmTown::class,
    RealmVote::class
])
class BaseModule
